/*
 * Robolectric tests that open the main screen against a fresh server and walk each bottom tab and
 * each drawer entry. The tab test clicks each container and checks that the fragment under its tag
 * is visible and shows its text. The drawer test signs in first, opens the drawer by drawing
 * frames, then clicks each entry; opens replays the started intent, builds that screen and waits
 * for its text.
 */
package meng.bao.show.cc.cshl.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ListView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.Screens;
import meng.bao.show.cc.cshl.ui.activity.menu.BrowseRecordActivity;
import meng.bao.show.cc.cshl.ui.activity.menu.LeaderBoardActivity;
import meng.bao.show.cc.cshl.ui.activity.menu.MyFavoriteVideoList;
import meng.bao.show.cc.cshl.ui.activity.menu.PersonalCenterActivity;
import meng.bao.show.cc.cshl.ui.activity.menu.PreferenExerciseActivity;
import meng.bao.show.cc.cshl.ui.activity.menu.UserFollowActivity;
import meng.bao.show.cc.cshl.ui.activity.menu.UserNotificationActivity;
import meng.bao.show.cc.cshl.ui.activity.menu.UserTaskActivity;
import meng.bao.show.cc.cshl.ui.activity.xt.XTListActivity;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each tab of the main screen and each entry of its drawer opens its screen, and that screen's
 * first answers from the stand-in server are shown without a missing resource.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageScreensTest {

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
	public void eachTabShowsItsFragment() throws Exception {
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		// The four arrays are read by the same index: the tab container, the fragment tag it shows
		// and a text that fragment must show.
		int[] tabs = {R.id.fl_gc_container, R.id.fl_xt_container, R.id.fl_jg_container, R.id.fl_sc_container};
		String[] tags = {"gc", "xt", "jg", "sc"};
		String[] shown = {"萌工厂", "萌学堂", "星光艺术中心", "小雨的街舞"};
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			assertTrue(Screens.idleUntilQuiet(10000));
			Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tags[i]);
			assertNotNull(tags[i], fragment);
			assertTrue(tags[i] + " shown", fragment.isVisible());
			assertTrue(tags[i] + " shows " + shown[i], Screens.waitForText(main, shown[i], 10000));
		}
		// After the last tab only one of the four fragments may be visible; switching tabs must
		// hide the one before.
		assertEquals(1, countVisible(main, new String[]{"gc", "xt", "jg", "sc"}));
	}

	@Test
	public void eachDrawerEntryOpensItsScreen() throws Exception {
		// Signing in happens before the screen is built, so the drawer opens instead of the login
		// screen starting.
		Screens.login("13800000001", "abc123");
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		assertTrue(Screens.idleUntilQuiet(10000));
		main.findViewById(R.id.fl_left_container).performClick();
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.dl_container);
		// the drawer slides in frame by frame as the window is drawn
		Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		// At most 40 rounds of 50 ms (two seconds of looper time), stopping once the drawer
		// reports open; drawing onto a 1x1 bitmap moves the slide along.
		for (int i = 0; i < 40 && !drawer.isDrawerOpen(Gravity.START); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			main.getWindow().getDecorView().draw(frame);
		}
		assertTrue("drawer opens for a logged-in user", drawer.isDrawerOpen(Gravity.START));

		// what each screen shows once its first answers are in (a title where the list starts empty)
		int[] views = {R.id.civ_avatar, R.id.fl_event_container, R.id.fl_board_container, R.id.fl_follow_container};
		Class<?>[] screens = {PersonalCenterActivity.class, PreferenExerciseActivity.class,
				LeaderBoardActivity.class, UserFollowActivity.class};
		// Each text lines up by index with the view clicked and the screen expected.
		String[] shown = {"小雨", "舞蹈体验课", "排行榜", "我的机构"};
		for (int i = 0; i < views.length; i++) {
			main.findViewById(views[i]).performClick();
			opens(main, screens[i], shown[i]);
		}
		ListView menu = (ListView) main.findViewById(R.id.lv_menu);
		Class<?>[] items = {UserNotificationActivity.class, MyFavoriteVideoList.class, XTListActivity.class,
				UserTaskActivity.class, BrowseRecordActivity.class};
		String[] itemShown = {"欢迎加入", "我喜欢的", "课程", "每日登录", "浏览记录"};
		for (int i = 0; i < items.length; i++) {
			// The row view, position and id are all i, and getChildAt only returns rows that are
			// laid out, so all five entries must be on screen.
			menu.performItemClick(menu.getChildAt(i), i, i);
			opens(main, items[i], itemShown[i]);
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void opens(MainPageActivity main, Class<?> screen, String shown) throws Exception {
		// Reading the next started intent also removes it, so each call sees the screen started by
		// the click just before it.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertNotNull(screen.getSimpleName() + " started", next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// The raw cast is needed because buildActivity wants a class of Activity type and the
		// array holds Class<?>.
		Activity opened = (Activity) Robolectric.buildActivity((Class) screen, next).setup().get();
		assertTrue(screen.getSimpleName() + " answered", Screens.idleUntilQuiet(10000));
		assertTrue(screen.getSimpleName() + " shows " + shown, Screens.waitForText(opened, shown, 5000));
	}

	/**
	 * Counts tags whose fragment exists and is visible; a tag with no fragment counts as not
	 * visible.
	 */
	private static int countVisible(MainPageActivity main, String[] tags) {
		int n = 0;
		for (String tag : tags) {
			Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
			if (fragment != null && fragment.isVisible()) {
				n++;
			}
		}
		return n;
	}
}
