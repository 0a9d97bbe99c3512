/*
 * Drives the newer app's launch under Robolectric with native graphics, so screenshots are real
 * renders. WelcomeActivity is built and its guide pager is put on page 3. A leftward drag is then
 * fed to the pager, and the Intent that this starts is reused to build MainPageActivity. The main
 * page counts as loaded once its window shows more than 8 texts. A fresh server is started before
 * each test and stopped after it, so every run reads the same answers.
 */
package meng.bao.show.cc.cshl;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.Callable;

import meng.bao.show.cc.cshl.ui.activity.MainPageActivity;
import meng.bao.show.cc.cshl.ui.activity.WelcomeActivity;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main version's start: the launcher's guide, a swipe past its last page, then the main screen
 * with the show square's channels from the stand-in server. Prints the texts shown and saves a
 * screenshot of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMainTest {

	/**
	 * Set in setUp and stopped in tearDown, so each test gets its own server.
	 */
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
	public void startsFromLauncherIntoMainPage() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Screens.show("main-1-welcome", welcome);

		// a person swipes to the last guide page, then left once more
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_viewpager);
		// The drag below is made on page 3, which the comment above calls the last guide page.
		pager.setCurrentItem(3);
		// Runs the main looper's queued tasks so the page change has settled before the touch
		// events arrive.
		shadowOf(Looper.getMainLooper()).idle();
		long now = SystemClock.uptimeMillis();
		// DOWN at x=300 and MOVE to x=100 on the same y make a 200 px leftward drag. No ACTION_UP
		// is sent, so the next activity must already be started during the move.
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 200, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		// Takes the newest started Intent off the shadow's queue. If nothing was started it is
		// null, and the next line fails with an exception rather than an assertion message.
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainPageActivity.class.getName(), next.getComponent().getClassName());

		// Passing the captured Intent gives MainPageActivity the same extras the welcome screen
		// sent.
		final MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class, next).setup().get();
		// Waits up to 10000 ms for more than 8 texts, taken as the sign that server data arrived.
		// The result is asserted only after the screenshot, so a screenshot is saved even on
		// timeout.
		boolean loaded = Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Screens.texts(main.getWindow().getDecorView()).size() > 8;
			}
		}, 10000);
		List<String> texts = Screens.show("main-2-mainpage", main);
		assertTrue("main page shows data from the server: " + texts, loaded);

		// a person moves on to the next channel of the show square: its video grid
		ViewPager channels = (ViewPager) main.findViewById(R.id.vp_container);
		// false jumps straight to item 1 without a smooth scroll.
		channels.setCurrentItem(1, false);
		// The condition never holds, so this idles for the full 500 ms to let the channel page
		// fill before its screenshot.
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, 500);
		Screens.show("main-3-channel", main);
	}
}
