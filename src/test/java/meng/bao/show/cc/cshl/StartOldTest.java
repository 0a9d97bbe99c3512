/*
 * Drives the older app's launch chain with native graphics, saving a screenshot of each screen.
 * The chain runs from the guide, through the splash, to HomeActivity. Each step's started Intent
 * is taken from the previous activity's shadow and used to build the next activity, so extras
 * carry through. The splash is advanced by idling looper time rather than by input. Home counts as
 * loaded once it shows more than 6 texts. A server is started before each test and stopped after
 * it.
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

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import meng.bao.show.cc.cshl.singachina.HomeActivity;
import meng.bao.show.cc.cshl.singachina.SplashActivity;
import meng.bao.show.cc.cshl.singachina.WelcomeActivity;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older version's start: its launcher's guide, the splash screen, then the home screen with
 * sections from the stand-in server. Prints the texts shown and saves a screenshot of each screen
 * under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartOldTest {

	/**
	 * Started in setUp and stopped in tearDown, so each test gets its own server.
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
	public void startsFromLauncherIntoHome() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Screens.show("old-1-welcome", welcome);

		// a person pages to the last guide page and drags on it
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_viewpager);
		// Puts the pager on page 3, which the comment above calls the last guide page, before
		// dragging.
		pager.setCurrentItem(3);
		// Runs queued main-looper work so the page change is done before the touch events.
		shadowOf(Looper.getMainLooper()).idle();
		long now = SystemClock.uptimeMillis();
		// A 200 px leftward drag (x 300 to 100) with no ACTION_UP. The assert below shows the
		// splash is started during the move.
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 200, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
		Screens.show("old-2-splash", splash);
		// Advances the main looper's clock by 1600 ms. The following assert shows the splash
		// starts HomeActivity within that much looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		// Waits up to 10000 ms for more than 6 texts. The outcome is asserted after the
		// screenshot, so the screen is saved even if loading timed out.
		boolean loaded = Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Screens.texts(home.getWindow().getDecorView()).size() > 6;
			}
		}, 10000);
		List<String> texts = Screens.show("old-3-home", home);
		assertTrue("home shows sections from the server: " + texts, loaded);
	}
}
