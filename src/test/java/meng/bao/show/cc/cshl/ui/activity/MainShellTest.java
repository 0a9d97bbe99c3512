/*
 * Robolectric tests for MainPageActivity: the session check at start with a saved token, the
 * version check and update download, the navigation and camera buttons, local video picking, and
 * the download-complete receiver after recreation. Two broadcasts are checked as well: page_close,
 * which finishes LoginActivity, and the JPush notification-opened intent. Each test gets a server
 * from Screens.startServer and stops it afterwards. Signed-in tests call Screens.login before
 * building the main page, so the saved session exists when the page starts.
 */
package meng.bao.show.cc.cshl.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.Screens;
import meng.bao.show.cc.cshl.data.cache.UserInfo;
import meng.bao.show.cc.cshl.data.model.User;
import meng.bao.show.cc.cshl.ui.activity.camera.MengCameraActivity;
import meng.bao.show.cc.cshl.ui.activity.login.LoginActivity;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main shell's jobs, the page_close broadcast and the push receiver. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.startServer();
	}

	@After
	public void tearDown() throws Exception {
		Screens.stop(server);
	}

	@Test
	public void validTokenKeepsTheUserInTheDrawer() throws Exception {
		Screens.login("13800000001", "abc123");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		// Waiting until quiet lets the session check's reply be handled before the drawer is read.
		assertTrue(Screens.idleUntilQuiet(10000));
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.dl_container);
		// A signed-in user leaves the start drawer unlocked.
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
		assertEquals("小雨", ((TextView) main.findViewById(R.id.dm_menu).findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals(UserInfo.LOGIN, MengApp.getInstance().getmUser().getState());
	}

	@Test
	public void tokenOfAnEndedSessionLogsOut() throws Exception {
		Screens.login("13800000001", "abc123");
		// the server restarts: the saved session token is no longer known
		Screens.stop(server);
		// The new server does not know the token saved through the first one, so the check at
		// start-up fails.
		server = Screens.startServer();
		final MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "登陆失效，请重新登陆".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10000));
		assertEquals(UserInfo.LOGOUT, MengApp.getInstance().getmUser().getState());
		// The saved User rows are deleted too, not just the in-memory state.
		assertEquals(0, Screens.rows(User.class, null).size());
		// the "me" button now leads to the login screen
		main.findViewById(R.id.fl_left_container).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newerVersionOffersTheDownload() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Lowers the installed versionName to 0.9 so the server's 1.0 counts as newer and the
		// update dialog appears.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionName = "0.9";
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		}, 10000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("1.0"));
		// In this dialog the negative button is the one that queues the download.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		final DownloadManager downloads = (DownloadManager) main.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
		assertTrue("download queued", Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Exactly one request must be queued, and its URI is the APK address the server
				// gave.
				return shadowOf(downloads).getRequestCount() == 1;
			}
		}, 5000));
		assertEquals("http://media.example/apk/update.apk",
				shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
	}

	@Test
	public void navigationButtonsOpenLoginAndSearch() throws Exception {
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		// Signed out, both the me button and the camera button lead to login, while the right
		// button opens search.
		main.findViewById(R.id.fl_left_container).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.ib_camera).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.fl_right_container).performClick();
		assertEquals(SearchVideoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cameraTabOpensTheRecorderChoice() throws Exception {
		Screens.login("13800000001", "abc123");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.ib_camera).performClick();
		// The camera tap adds an overlay whose buttons are found through the activity's view tree.
		assertNotNull("overlay shown", main.findViewById(R.id.btn_camera));
		main.findViewById(R.id.btn_camera).performClick();
		assertEquals(MengCameraActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Picking the recorder removes the overlay, so its button can no longer be found.
		assertEquals(null, main.findViewById(R.id.btn_camera));
	}

	@Test
	public void localPickOffersEveryVideoAndSkipsOneWithoutFile() throws Exception {
		Screens.login("13800000001", "abc123");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.ib_camera).performClick();
		main.findViewById(R.id.btn_local).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals("video/*", pick.getType());
		// no provider answers for this address, so there is no file to upload
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media.example/video/1")));
		// No further screen is started when the picked address yields no file.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void turnedMainPageListensForTheUpdateDownloadOnce() throws Exception {
		ActivityController<MainPageActivity> page = Robolectric.buildActivity(MainPageActivity.class).setup();
		// recreate tears the activity down and builds a new one; a receiver left behind by the old
		// instance would make the count 2.
		page.recreate();
		int listening = 0;
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (receiver.getIntentFilter().hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				listening++;
			}
		}
		assertEquals(1, listening);
	}

	@Test
	public void pageCloseBroadcastClosesTheLoginScreen() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// page_close is sent as a plain app-wide broadcast, and the open login screen finishes on
		// it.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("page_close"));
		Screens.idleUntilQuiet(5000);
		assertTrue(login.isFinishing());
	}

	@Test
	public void openedPushNotificationStartsTheMainPage() throws Exception {
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		push.addCategory(RuntimeEnvironment.getApplication().getPackageName());
		// The extras JSON carries type 2 and an event URL in txt; only txt is checked on the
		// started screen.
		push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"2\",\"txt\":\"http://www.example/event/1.html\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		Screens.idleUntilQuiet(5000);
		// The start is recorded on the application, since the receiver has no activity to start
		// from.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("push receiver started a screen", started);
		assertEquals(MainPageActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://www.example/event/1.html", started.getStringExtra("txt"));
	}
}
