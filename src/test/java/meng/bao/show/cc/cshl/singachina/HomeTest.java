/*
 * Robolectric tests that drive HomeActivity, and SplashActivity for a deep link, against the
 * server Screens.startServer starts before each test and Screens.stop ends after it. The helpers
 * share the home field: startHome sets it, and shows, shown and backTo read it, so each test
 * starts the home screen before calling them. click runs the main looper after a tap so anything
 * the tap posted has run before the next assertion. Content that arrives over the network is
 * awaited through Screens.idleUntil with a limit. The tests cover the four tabs, guest and
 * signed-in headers, both slideshows, section tiles, deep links, search, recharge and the header
 * layout.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.Fragment;
import android.net.Uri;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.Screens;
import meng.bao.show.cc.cshl.common.SharedPrefsUtil;
import meng.bao.show.cc.cshl.net.MyVolley;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older version's home screen: its four tabs, the home sections, search and the header. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screens.PlatformBack.class)
public class HomeTest {

	private StandInServer server;
	/**
	 * Set by startHome; shows, shown and backTo read it, so a second startHome in one test points
	 * them at the new activity.
	 */
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		server = Screens.startServer();
	}

	@After
	public void tearDown() throws Exception {
		Screens.stop(server);
	}

	private HomeActivity startHome(Intent intent) throws Exception {
		home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		return home;
	}

	/**
	 * Polls through Screens.idleUntil, up to the 10000 limit, until the texts Screens.texts
	 * collects from home's current window include text.
	 */
	private boolean shows(final String text) throws Exception {
		return Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Screens.texts(home.getWindow().getDecorView()).contains(text);
			}
		}, 10000);
	}

	private static void click(View v) {
		v.performClick();
		// Idling the main looper runs what the click posted, so the caller's next assertion sees
		// its effect.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Walks home.fragments in list order and returns the first one that is added and not hidden,
	 * or null when none is.
	 */
	private Fragment shown() {
		for (Fragment f : home.fragments) {
			if (f.isAdded() && !f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	/** Leaves a list by its own back button (the activity's Back pops the list): the tab that opened it shows again. */
	private void backTo(int backButton, Fragment tab) {
		click(home.findViewById(backButton));
		assertTrue("the tab is on screen again", tab.isVisible());
		// The tab bar must come back as well, not only the fragment that opened the list.
		assertEquals(View.VISIBLE, home.findViewById(R.id.tabs_rg).getVisibility());
	}

	@Test
	public void fourTabsEachShowServerData() throws Exception {
		startHome(null);
		RadioGroup tabs = (RadioGroup) home.findViewById(R.id.tabs_rg);
		// Four tabs, reached below by child index 0 to 3.
		assertEquals(4, tabs.getChildCount());
		assertTrue(shows("小星唱儿歌"));
		assertTrue(shown() instanceof TabHomeFragment);

		click(tabs.getChildAt(3));
		assertTrue(shown() instanceof TabXiaoMZFragment);
		assertTrue("organisations", shows("星光艺术中心"));
		// Both pagers use the id pager1, so each is looked up inside its own fragment's view
		// rather than through the activity.
		final ViewPager homePager = (ViewPager) home.fragments.get(0).getView().findViewById(R.id.pager1);
		final ViewPager orgPager = (ViewPager) shown().getView().findViewById(R.id.pager1);
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return orgPager.getAdapter() != null && homePager.getAdapter() != null;
			}
		}, 10000));
		// One recommended org in the org pager and two home banners; checking both shows the org
		// load left the home slideshow alone.
		assertEquals("recommended orgs in the org tab's own pager", 1, orgPager.getAdapter().getCount());
		assertEquals("home slideshow untouched", 2, homePager.getAdapter().getCount());

		click(tabs.getChildAt(1));
		assertTrue(shown() instanceof TabMengGCFragment);
		click(shown().getView().findViewById(R.id.menggc_btn_meg));
		assertTrue("sing list from songlist", shows("小星星"));
		// Each list has its own back button id: sl_btn_back for the sing list, btn_back for the
		// teaching list.
		backTo(R.id.sl_btn_back, home.fragments.get(1));

		click(tabs.getChildAt(2));
		assertTrue(shown() instanceof TabMengXTFragment);
		click(shown().getView().findViewById(R.id.mengxt_btn_mwd));
		assertTrue("teaching videos", shows("入门舞蹈课"));
		backTo(R.id.btn_back, home.fragments.get(2));

		click(tabs.getChildAt(0));
		assertTrue("首页 shows the home tab again", shown() instanceof TabHomeFragment);
	}

	/** Starts the home screen and waits until the header shows the guest id from the device registration. */
	private String startAsGuest() throws Exception {
		startHome(null);
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Passes once the nickname is the guest prefix followed by digits only, for
				// example 游客42; the name is then returned to the caller.
				return ((TextView) home.findViewById(R.id.home_tv_Nickname)).getText().toString().matches("游客\\d+");
			}
		}, 10000));
		return ((TextView) home.findViewById(R.id.home_tv_Nickname)).getText().toString();
	}

	@Test
	public void guestGetsIdFromDeviceRegistration() throws Exception {
		String guest = startAsGuest();
		// A second HomeActivity on the same device state must show the same guest name again.
		startHome(null);
		assertTrue("the same device keeps its guest id", shows(guest));
	}

	@Test
	public void signedInUserIsNotShownAsGuest() throws Exception {
		startHome(null);
		Screens.loginOld(home, "13800000001", "abc123");
		// A one-element array lets the anonymous listener set a flag the test can read; |= keeps
		// it true once any finished request's URL contained device_reg.php.
		final boolean[] registered = { false };
		MyVolley.getRequestQueue().addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
			public void onRequestFinished(Request<Object> request) {
				registered[0] |= request.getUrl().contains("device_reg.php");
			}
		});
		// the user opens the app again: every name the header shows from then on is kept
		ActivityController<HomeActivity> again = Robolectric.buildActivity(HomeActivity.class).create();
		// Collects every text the nickname view takes, including passing ones, not just the final
		// one.
		final List<String> names = new ArrayList<String>();
		((TextView) again.get().findViewById(R.id.home_tv_Nickname)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				names.add(s.toString());
			}
		});
		// Only create() ran before the watcher was attached, so every text set during start,
		// postCreate and resume is recorded.
		home = again.start().postCreate(null).resume().visible().get();
		// Waiting for the device registration to finish gives the header its chance to show a
		// guest name before the names are checked.
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return registered[0];
			}
		}, 10000));
		assertTrue(shows("小雨"));
		// Each recorded nickname, not only the last, must lack the guest prefix.
		for (String name : names) {
			assertFalse(name, name.startsWith("游客"));
		}
	}

	@Test
	public void orgSlideshowTakesTheServersListOverTheCachedOne() throws Exception {
		// Seeds the cached org slideshow with two images under the orglist_tj key before the
		// activity starts, so its replacement can be seen.
		SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "orglist_tj", new org.json.JSONArray(
				"[{\"orglist_tj\":[\"http://media.example/img/old1.png\",\"http://media.example/img/old2.png\"]}]"));
		startHome(null);
		click(((RadioGroup) home.findViewById(R.id.tabs_rg)).getChildAt(3));
		final ViewPager orgPager = (ViewPager) shown().getView().findViewById(R.id.pager1);
		// Passes only when the count drops from the two cached entries to the server's single one.
		assertTrue("the cached two give way to the one the server recommends", Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return orgPager.getAdapter().getCount() == 1;
			}
		}, 10000));
	}

	@Test
	public void sectionTileOpensVideoAndMoreOpensItsList() throws Exception {
		startHome(null);
		assertTrue(shows("唱歌"));
		// The first child of homemainbox holds one view per section; the loop keeps the last one
		// titled 唱歌, and singing stays null if none matches.
		LinearLayout box = (LinearLayout) ((ViewGroup) home.findViewById(R.id.homemainbox)).getChildAt(0);
		View singing = null;
		for (int i = 0; i < box.getChildCount(); i++) {
			TextView title = (TextView) box.getChildAt(i).findViewById(R.id.tv_patr_title);
			if (title.getText().toString().equals("唱歌")) {
				singing = box.getChildAt(i);
			}
		}
		ViewGroup tiles = (ViewGroup) singing.findViewById(R.id.gl_videos);
		// The singing section holds one video tile in the server data.
		assertEquals(1, tiles.getChildCount());
		click(tiles.getChildAt(0).findViewById(R.id.video_Item_Image));
		// getNextStartedActivity removes the recorded intent, so later checks see only intents
		// started after this point.
		Intent video = shadowOf(home).getNextStartedActivity();
		assertEquals(VideoInfoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("2002", video.getStringExtra("vid"));
		assertEquals("小星唱儿歌", video.getStringExtra("vtitle"));

		// btn_more opens the section's full list in listview_fliplist inside the home screen.
		click(singing.findViewById(R.id.btn_more));
		GridView list = (GridView) home.findViewById(R.id.listview_fliplist);
		assertTrue("the section's list from videolist", shows("小星唱儿歌"));
		assertEquals(1, list.getAdapter().getCount());
		// Tapping the list's only row must start the same video id, 2002, as the tile.
		shadowOf(list).performItemClick(0);
		assertEquals("2002", shadowOf(home).getNextStartedActivity().getStringExtra("vid"));
		backTo(R.id.btn_back, home.fragments.get(0));
	}

	@Test
	public void deepLinkOpensTheVideo() throws Exception {
		// The link carries vid 2003; the title and uploader uid checked below belong to that video
		// on the server.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://share.example/video?vid=2003"));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
		// Advancing the looper 1600 ms lets the splash start its next screen, whose intent then
		// starts home.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		startHome(shadowOf(splash).getNextStartedActivity());
		// The home screen opens the linked video on its own, so the test waits for any started
		// intent.
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(home).peekNextStartedActivity() != null;
			}
		}, 10000));
		Intent video = shadowOf(home).getNextStartedActivity();
		assertEquals(VideoInfoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("小月讲故事", video.getStringExtra("vtitle"));
		assertEquals("1003", video.getStringExtra("uid"));
	}

	@Test
	public void searchShowsMatchingVideos() throws Exception {
		startHome(null);
		assertTrue(shows("小星唱儿歌"));
		EditText search = (EditText) home.findViewById(R.id.et_search);
		search.setText("街舞");
		// Fires the search action directly, as the keyboard's search key would.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(shows("搜索结果"));
		assertTrue(shows("小雨的街舞"));
		GridView list = (GridView) home.findViewById(R.id.listview_fliplist);
		assertEquals(1, list.getAdapter().getCount());
		backTo(R.id.btn_back, home.fragments.get(0));
	}

	@Test
	public void rechargeNeedsLoginThenOpensPurchasePage() throws Exception {
		startHome(null);
		click(home.findViewById(R.id.iv_coin));
		// Signed out, the coin icon shows a dialog with the no-login text and starts no screen.
		assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(home.getString(R.string.text_rec_error_nologin)));
		assertEquals(null, shadowOf(home).getNextStartedActivity());

		Screens.loginOld(home, "13800000001", "abc123");
		// Signed in, tapping the coin amount opens WebActionActivity with webaction 905.
		click(home.findViewById(R.id.tv_coin_amount));
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(WebActionActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(905, web.getIntExtra("webaction", 0));
	}

	@Test
	public void slideshowTurnsByArrowsAndTimer() throws Exception {
		startHome(null);
		final ViewPager pager = (ViewPager) home.findViewById(R.id.pager1);
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null && pager.getAdapter().getCount() == 2;
			}
		}, 10000));
		// The banner URLs are also stored under the slideshow key; org.json escapes each slash as
		// \/ in toString.
		assertEquals("[\"http:\\/\\/media.example\\/img\\/banner1.png\",\"http:\\/\\/media.example\\/img\\/banner2.png\"]",
				meng.bao.show.cc.cshl.common.SharedPrefsUtil.getValue(home, "slideshow", new org.json.JSONArray()).toString());
		// With no touch at all, the page must move from 0 to 1 within 5000.
		assertTrue("the timer turns the page", Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getCurrentItem() == 1;
			}
		}, 5000));
		click(home.findViewById(R.id.btn_right));
		int after = pager.getCurrentItem();
		click(home.findViewById(R.id.btn_left));
		// With two pages, going back one from after is the same as going forward one modulo 2:
		// after 0 gives 1, after 1 gives 0.
		assertEquals((after + 1) % 2, pager.getCurrentItem());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void guestHeaderFitsA360dpScreen() throws Exception {
		startAsGuest();
		// The qualifiers give a 360x640dp screen and NATIVE graphics mode lays views out at real
		// sizes, so the widths below are measured values.
		Screens.show("old-home-header-360dp", home);
		float dp = home.getResources().getDisplayMetrics().density;
		View setting = home.findViewById(R.id.btn_setting);
		assertTrue("settings button ends inside the screen", setting.getRight() <= ((View) setting.getParent()).getWidth());
		// 60 * dp turns 60dp into pixels, for example 120 px at density 2.
		assertTrue("search box at least 60dp wide", home.findViewById(R.id.et_search).getWidth() >= 60 * dp);
	}
}
