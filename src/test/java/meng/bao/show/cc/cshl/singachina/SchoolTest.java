/*
 * Exercises the school tab of HomeActivity under Robolectric, with a fresh server and activity per
 * test, so no purchase or coin balance carries over between tests. Every test goes through
 * tapFirstTeachingVideo to reach one teaching video's dialog. The tests then check three outcomes:
 * a login prompt when signed out, a purchase that takes coins and reveals the play button, and a
 * refused purchase that offers a recharge instead. Results are checked both on screen and by
 * asking the server directly through Screens.askOld.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.Screens;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older version's school tab: teaching videos, the purchase check, buying and recharging. */
@RunWith(RobolectricTestRunner.class)
public class SchoolTest {

	private StandInServer server;
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		// The server is started before HomeActivity is built and set up, so it is already running
		// when the activity is created.
		server = Screens.startServer();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		// Stopping the server here, even after a failed test, keeps the next test's startServer
		// from meeting one still running.
		Screens.stop(server);
	}

	/**
	 * performClick only runs the listener; anything the listener posts to the main looper runs
	 * when idle() drains it, so views reflect the click before the caller's next assertion.
	 */
	private static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the dance teaching list of the school tab and taps its first video; returns the dialog then shown. */
	private Dialog tapFirstTeachingVideo() throws Exception {
		// getChildAt is zero-based, so index 2 is the third tab button of tabs_rg.
		click(((RadioGroup) home.findViewById(R.id.tabs_rg)).getChildAt(2));
		click(home.findViewById(R.id.mengxt_btn_mwd));
		final GridView grid = (GridView) home.findViewById(R.id.listview_fliplist);
		// The item click below targets position 0, so the test first requires the adapter to hold
		// exactly one item, within the 10000 ms given to idleUntil.
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 1;
			}
		}, 10000));
		// getLatestDialog can still return an earlier dialog, so the one current before the tap is
		// kept and the wait below accepts only a different, showing dialog that contains
		// btn_setting_close.
		final Dialog before = ShadowDialog.getLatestDialog();
		shadowOf(grid).performItemClick(0);
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != before && d.isShowing() && d.findViewById(R.id.btn_setting_close) != null;
			}
		}, 10000));
		return ShadowDialog.getLatestDialog();
	}

	private static List<String> texts(Dialog dialog) {
		return Screens.texts(dialog.getWindow().getDecorView());
	}

	@Test
	public void teachingVideoNeedsLogin() throws Exception {
		Dialog dialog = tapFirstTeachingVideo();
		// With no sign-in, the dialog shows the text_needtologin string rather than the purchase
		// details.
		assertTrue(texts(dialog).contains(home.getString(R.string.text_needtologin)));
	}

	@Test
	public void buyingAPaidVideoTakesCoinsAndAllowsPlay() throws Exception {
		// In SignInTest this account shows 20 coins in the header after login, which is what the
		// balance checks below build on.
		Screens.loginOld(home, "13800000001", "abc123");
		Dialog buy = tapFirstTeachingVideo();
		assertTrue(texts(buy).contains("入门舞蹈课"));
		assertTrue(texts(buy).contains("萌币：10萌币"));
		// ll_rate is expected to hold exactly four child views for this video.
		assertEquals(4, ((ViewGroup) buy.findViewById(R.id.ll_rate)).getChildCount());
		assertEquals(View.VISIBLE, buy.findViewById(R.id.btn_buy).getVisibility());

		// After the tap, btn_play becoming visible is the sign that the purchase went through; the
		// wait is bounded by 10000 ms.
		click(buy.findViewById(R.id.btn_buy));
		final View play = buy.findViewById(R.id.btn_play);
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return play.getVisibility() == View.VISIBLE;
			}
		}, 10000));
		// The 20 coins shown after login, minus the 10-coin price shown in the dialog, leaves "10"
		// in the header.
		assertEquals("10", ((TextView) home.findViewById(R.id.tv_coin_amount)).getText().toString());
		// The server's own record for uid 1001 must agree with the header, so the check covers
		// more than the displayed value.
		assertTrue(Screens.askOld(home, "getuseritem", "{\"uid\":1001}").contains("\"balance\":\"10\""));
		// After buying, the server's purchase answer for vid -2005 must be exactly "1", while the
		// play intent below carries "2005".
		assertEquals("1", Screens.askOld(home, "purchase", "{\"vid\":-2005}"));

		click(play);
		// getNextStartedActivity removes the recorded intent, so each call reads the next activity
		// the home screen started.
		Intent video = shadowOf(home).getNextStartedActivity();
		assertEquals(VideoInfoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("2005", video.getStringExtra("vid"));
	}

	@Test
	public void tooFewCoinsShowsErrorAndRechargeOpensPurchasePage() throws Exception {
		// This account cannot cover the price, so the buy must fail.
		Screens.loginOld(home, "13800000003", "abc123");
		final Dialog buy = tapFirstTeachingVideo();
		click(buy.findViewById(R.id.btn_buy));
		// The error appears in a second dialog, so the wait skips the buy dialog itself and looks
		// for the text_buy_error0 string.
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != buy && texts(d).contains(home.getString(R.string.text_buy_error0));
			}
		}, 10000));
		// btn_buy stays visible after the refusal, so the play button was not unlocked.
		assertEquals(View.VISIBLE, buy.findViewById(R.id.btn_buy).getVisibility());

		click(buy.findViewById(R.id.btn_recharge));
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(WebActionActivity.class.getName(), web.getComponent().getClassName());
		// getIntExtra falls back to 0 when the extra is missing, so the comparison with 905 also
		// fails if the recharge intent has no webaction extra.
		assertEquals(905, web.getIntExtra("webaction", 0));
	}
}
