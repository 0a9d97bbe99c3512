/*
 * Tests user pages while signed in as uid 1001: another user's page reached through a home video,
 * following and unfollowing, user lists, profile viewing and editing, password change, the push
 * switch, and search. Every started activity is taken from the recorded intent by next() and built
 * from that intent by hand. Pages load their data after they open, so each check waits through
 * Screens.idleUntil or filled. Server state is confirmed through Screens.askOld.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Switch;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.Screens;
import meng.bao.show.cc.cshl.common.SharedPrefsUtil;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older version's user pages: a user's page, follows, user lists, profiles, push setting, video search. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {

	private StandInServer server;
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		server = Screens.startServer();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Signing in here lets every test start as uid 1001, the account whose page and follow
		// list the tests use.
		Screens.loginOld(home, "13800000001", "abc123");
	}

	@After
	public void tearDown() throws Exception {
		Screens.stop(server);
	}

	private static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Robolectric records started activities instead of launching them, so this takes the next
	 * recorded intent, checks it targets the expected class, and builds and sets up that activity
	 * from the intent.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * The adapter must hold exactly count items within 10000 ms; fewer or more both fail.
	 */
	private static boolean filled(final AdapterView<?> view, final int count) throws Exception {
		return Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return view.getAdapter().getCount() == count;
			}
		}, 10000);
	}

	/** 小星's page, the way a person gets there: a home tile, then the uploader's photo on the video page. */
	private UserInfoActivity starPage() throws Exception {
		// The first child of homemainbox holds the sections; the first tile of the first section's
		// gl_videos is the video the test opens.
		assertTrue(Screens.waitForText(home, "小星唱儿歌", 10000));
		ViewGroup sections = (ViewGroup) ((ViewGroup) home.findViewById(R.id.homemainbox)).getChildAt(0);
		ViewGroup tiles = (ViewGroup) sections.getChildAt(0).findViewById(R.id.gl_videos);
		click(tiles.getChildAt(0).findViewById(R.id.video_Item_Image));
		VideoInfoActivity video = next(home, VideoInfoActivity.class);
		assertEquals("小星", video.getIntent().getStringExtra("uname"));
		// The intent the video page started during its own setup is removed, so next(video, ...)
		// below gets the one from the photo click.
		shadowOf(video).getNextStartedActivity();
		click(video.findViewById(R.id.videoinfo_Item_Uphoto));
		return next(video, UserInfoActivity.class);
	}

	private UserInfoActivity myPage() throws Exception {
		click(home.findViewById(R.id.home_UserPhoto));
		final UserInfoActivity me = next(home, UserInfoActivity.class);
		// a person waits for the page, photo included, before editing it
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				ImageView photo = (ImageView) me.findViewById(R.id.userinfo_uphoto);
				return photo != null && photo.getDrawable() != null;
			}
		}, 10000));
		return me;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void userPageShowsCountsAgeAndVideos() throws Exception {
		final UserInfoActivity star = starPage();
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(star, R.id.userinfo_tv_videocount).equals("2");
			}
		}, 10000));
		assertEquals("粉丝 0", text(star, R.id.userinfo_btn_follower));
		// The age shown is the current calendar year minus 2017.
		assertEquals(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 2017),
				text(star, R.id.userinfo_age));
		assertEquals(View.VISIBLE, star.findViewById(R.id.userinfo_gender_male).getVisibility());
		// the header takes a row of two cells, then 小星's two videos, asked for once
		final AdapterView<?> videos = (AdapterView<?>) star.findViewById(R.id.list_userinfo_videos);
		// Two header cells plus two videos give 4 items; the count must then stay at 4 for 2000
		// ms, so the videos are not loaded a second time.
		assertTrue(filled(videos, 2 + 2));
		assertFalse(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return videos.getAdapter().getCount() > 2 + 2;
			}
		}, 2000));
	}

	@Test
	public void followThenUnfollow() throws Exception {
		final UserInfoActivity star = starPage();
		final Button follow = (Button) star.findViewById(R.id.userinfo_btn_addfollow);
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return follow.getVisibility() == View.VISIBLE;
			}
		}, 10000));
		click(follow);
		// The click's own looper drain is enough to swap in the cancel button, before the server
		// has confirmed anything.
		assertEquals(View.VISIBLE, star.findViewById(R.id.userinfo_btn_cancelfollow).getVisibility());
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The server must then report ufstatus "1" for uid 1002, confirming the follow was
				// stored and not only shown.
				return Screens.askOld(home, "getuseritem", "{\"uid\":1002}").contains("\"ufstatus\":\"1\"");
			}
		}, 10000));

		// my follow list now holds 小星
		UserInfoActivity me = myPage();
		// The follow button on my own page opens a UserListActivity that must list exactly one
		// user.
		click(me.findViewById(R.id.userinfo_btn_follow));
		UserListActivity follows = next(me, UserListActivity.class);
		assertTrue(filled((AdapterView<?>) follows.findViewById(R.id.list_userlist_users), 1));
		assertTrue(Screens.waitForText(follows, "小星", 5000));

		// The earlier user page is still alive, so its cancel button is used to unfollow, and the
		// server must report ufstatus "0".
		click(star.findViewById(R.id.userinfo_btn_cancelfollow));
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Screens.askOld(home, "getuseritem", "{\"uid\":1002}").contains("\"ufstatus\":\"0\"");
			}
		}, 10000));
	}

	@Test
	public void profileShowsNameAndPlace() throws Exception {
		final UserInfoActivity star = starPage();
		final View profile = star.findViewById(R.id.userinfo_btn_uprofile);
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The profile button gets its click listener only once the page data arrives, so
				// the test waits for it before clicking.
				return profile.hasOnClickListeners();
			}
		}, 10000));
		click(profile);
		UserProfileActivity details = next(star, UserProfileActivity.class);
		assertEquals("小星", text(details, R.id.userprofile_uname));
		assertEquals(details.getString(R.string.text_user_information_male), text(details, R.id.userprofile_ugender));
		// A user with no email shows an empty string in the email field.
		assertEquals("", text(details, R.id.userprofile_uemail));
	}

	@Test
	public void editProfileRenamesAndUploadsPhoto() throws Exception {
		final UserInfoActivity me = myPage();
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(me, R.id.userinfo_tv_videocount).equals("2");
			}
		}, 10000));
		// The edit button is clicked only after the video count reads "2", so the page has loaded.
		click(me.findViewById(R.id.userinfo_btn_editprofile));
		final EditMyProfileActivity edit = next(me, EditMyProfileActivity.class);
		assertEquals("小雨", text(edit, R.id.userprofile_uname));
		((TextView) edit.findViewById(R.id.userprofile_uname)).setText("小雨点");
		click(edit.findViewById(R.id.userinfo_btn_save));
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				String user = Screens.askOld(home, "getuseritem", "{\"uid\":1001}");
				// the screen closes once the app has the server's answer
				return user.contains("小雨点") && !user.contains("avatar1.png") && edit.isFinishing();
			}
		}, 10000));
	}

	@Test
	public void passwordChangeSignsOut() throws Exception {
		final UserInfoActivity me = myPage();
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return me.findViewById(R.id.userinfo_btn_editprofile).hasOnClickListeners();
			}
		}, 10000));
		click(me.findViewById(R.id.userinfo_btn_editprofile));
		final EditMyProfileActivity edit = next(me, EditMyProfileActivity.class);
		((TextView) edit.findViewById(R.id.userprofile_original_password)).setText("abc123");
		((TextView) edit.findViewById(R.id.userprofile_new_password)).setText("new456");
		((TextView) edit.findViewById(R.id.userprofile_new_password1)).setText("new456");
		click(edit.findViewById(R.id.userinfo_btn_save));
		// Saving a new password asks for confirmation; pressing the positive button accepts it.
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Accepting signs the user out, seen as the stored uid going back to 0.
				return SharedPrefsUtil.getValue(edit, "uid", 0) == 0;
			}
		}, 10000));
		assertEquals(SplashActivity.class.getName(),
				shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		// A fresh home screen logs in with the new password, so the password really changed on the
		// server.
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Screens.loginOld(home, "13800000001", "new456");
	}

	@Test
	public void pushSettingFromSettingsDialog() throws Exception {
		click(home.findViewById(R.id.btn_setting));
		// The notification setting is reached through the settings dialog, which then starts
		// SettingNotificationActivity.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_setting_notification));
		SettingNotificationActivity push = next(home, SettingNotificationActivity.class);
		final Switch sw = (Switch) push.findViewById(R.id.switch_setting_notification_notificationservice);
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The switch starts checked once its state has loaded; after one tap, the server's
				// push setting must read "0".
				return sw.isChecked();
			}
		}, 10000));
		click(sw);
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Screens.askOld(home, "setpush", "{\"m\":\"get\"}").equals("0");
			}
		}, 10000));
	}

	@Test
	public void searchIntentListsVideosAndFindsUsers() throws Exception {
		Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "小星");
		// The class name is set on the intent, so it has an explicit component when
		// VideoListActivity is built from it.
		search.setClassName(home, VideoListActivity.class.getName());
		VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, search).setup().get();
		// her two videos match by her name
		assertTrue(filled((AdapterView<?>) list.findViewById(R.id.list_videolist_videos), 2));
		assertTrue(Screens.waitForText(list, "小星唱儿歌", 5000));
		click(list.findViewById(R.id.videolist_btn_search_user));
		UserListActivity users = next(list, UserListActivity.class);
		// The search-user button opens a user list holding exactly one matching user.
		assertTrue(filled((AdapterView<?>) users.findViewById(R.id.list_userlist_users), 1));
		assertTrue(Screens.waitForText(users, "小星", 5000));
	}
}
