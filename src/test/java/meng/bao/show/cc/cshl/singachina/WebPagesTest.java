/*
 * Robolectric tests that open the older app's server web pages from a signed-in home screen and
 * then work those pages over HTTP. Each test taps something that starts WebActionActivity;
 * loadedUrl replays that intent and reads the URL its WebView loads, and query builds the expected
 * end of that URL from the token saved at sign-in. Screens.fetch then gets the page, and submit
 * fills and sends its form the way a browser would, so a second fetch can show what the server
 * kept.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.Screens;
import meng.bao.show.cc.cshl.common.SharedPrefsUtil;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older version's server web pages (WebActionActivity): report, privacy setting, feedback and recharge, each
 * opened from its screen by a signed-in user, fetched at the URL the WebView loads and its form submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	private StandInServer server;
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		server = Screens.startServer();
		// Sign-in goes through a throwaway HomeActivity; the one kept is built afterwards so that
		// it starts signed in.
		Screens.loginOld(Robolectric.buildActivity(HomeActivity.class).setup().get(), "13800000001", "abc123");
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		Screens.stop(server);
	}

	private static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the web page screen that home asked for and returns the URL its WebView loads. */
	private String loadedUrl() {
		// Each call uses up the next started intent, so every test calls it once per page it
		// opens.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(WebActionActivity.class.getName(), intent.getComponent().getClassName());
		WebActionActivity web = Robolectric.buildActivity(WebActionActivity.class, intent).setup().get();
		return shadowOf((WebView) web.findViewById(R.id.resetpwd_webview)).getLastLoadedUrl();
	}

	/** The query that the page's URL ends with: the user's uid and token after the action and data. */
	private String query(String action, String data) throws Exception {
		// Form-style encoding turns {} into %7B%7D; the token is read when this runs, so it must
		// run after sign-in.
		return "?action=" + action + "&data=" + URLEncoder.encode(data, "UTF-8") + "&uid=1001&token="
				+ SharedPrefsUtil.getValue(home, "token", "");
	}

	/** Submits the page's form as a browser does: a GET of its action with its hidden fields and the given ones. */
	private static String submit(String url, String page, String... fields) throws Exception {
		// The pattern needs this exact attribute order and method="get"; on no match the assertion
		// prints the page.
		Matcher form = Pattern.compile("<form action=\"([^\"]*)\" method=\"get\">").matcher(page);
		assertTrue(page, form.find());
		StringBuilder query = new StringBuilder();
		Matcher hidden = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\">").matcher(page);
		while (hidden.find()) {
			// &amp; is decoded last, so "&amp;quot;" becomes the text "&quot;" and not a quote
			// character.
			String value = hidden.group(2).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
			// Every pair is written with a leading '&' and the first one is cut off below: hidden
			// a=1 plus content=2 gives "&a=1&content=2", sent as "a=1&content=2".
			query.append('&').append(hidden.group(1)).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		// The fields are name/value pairs; a trailing name with no value is ignored because k+1
		// must stay within the array.
		for (int k = 0; k + 1 < fields.length; k += 2) {
			query.append('&').append(fields[k]).append('=').append(URLEncoder.encode(fields[k + 1], "UTF-8"));
		}
		// The action is resolved against the page URL, so a relative action replaces the last path
		// segment and the page's own query is not carried over; only the built query is sent.
		return Screens.fetch(new URL(new URL(url), form.group(1)) + "?" + query.substring(1));
	}

	/** Opens the settings dialog and taps the button; returns the URL of the page it opens. */
	private String setting(int button) {
		click(home.findViewById(R.id.btn_setting));
		// The tapped button is looked up in the dialog that the settings button just opened.
		click(ShadowDialog.getLatestDialog().findViewById(button));
		return loadedUrl();
	}

	@Test
	public void reportFromSearchResultIsRecordedOnce() throws Exception {
		EditText search = (EditText) home.findViewById(R.id.et_search);
		search.setText("儿歌");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final GridView grid = (GridView) home.findViewById(R.id.listview_fliplist);
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getChildCount() == 1;
			}
		}, 10000));
		grid.getChildAt(0).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The first entry of the long-press menu must be the report entry, and that entry is the
		// one clicked.
		assertEquals(home.getString(R.string.ui_report), menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();

		String url = loadedUrl();
		assertEquals("https://s1.service.example/m/report.php" + query("report", "{\"vid\":\"2002\"}"), url);
		String page = Screens.fetch(url);
		assertTrue(page, page.contains("视频《小星唱儿歌》") && page.contains("广告"));
		// "2" is the reason value sent; the test needs only the success text back.
		assertTrue(submit(url, page, "content", "2").contains("举报成功"));
		page = Screens.fetch(url);
		// A second fetch of the same URL shows the already-reported notice and no form, so a
		// second report cannot be submitted.
		assertTrue(page, page.contains("您已举报过该内容"));
		assertFalse(page, page.contains("<form"));
	}

	@Test
	public void privacySettingIsKept() throws Exception {
		String url = setting(R.id.btn_setting_privacy);
		assertEquals("https://s1.service.example/m/setting_privacy.php" + query("setting_privacy", "{}"), url);
		String page = Screens.fetch(url);
		// The page starts with option 0 checked; after saving 1, only option 1 may be checked.
		assertTrue(page, page.contains("value=\"0\" checked>所有人"));
		assertTrue(submit(url, page, "privacy", "1").contains("保存成功"));
		page = Screens.fetch(url);
		assertTrue(page, page.contains("value=\"1\" checked>我关注的人") && !page.contains("value=\"0\" checked"));
	}

	@Test
	public void feedbackIsKeptAndListed() throws Exception {
		String url = setting(R.id.btn_setting_feedback);
		assertEquals("https://s1.service.example/m/feedback.php" + query("feedback", "{\"platform\":\"Android\"}"), url);
		String page = Screens.fetch(url);
		// The text must be absent before submitting so that its presence afterwards shows it was
		// stored.
		assertFalse(page, page.contains("视频加载太慢"));
		assertTrue(submit(url, page, "content", "视频加载太慢").contains("提交成功"));
		assertTrue(Screens.fetch(url).contains("视频加载太慢"));
	}

	@Test
	public void rechargeShowsBalanceAndNoWayToPay() throws Exception {
		// Tapping the coin amount opens the purchase page with the action recharge.
		click(home.findViewById(R.id.tv_coin_amount));
		String url = loadedUrl();
		assertEquals("https://s1.service.example/m/purchase.php" + query("recharge", "{}"), url);
		String page = Screens.fetch(url);
		assertTrue(page, page.contains("萌币余额：20"));
		// No form on the page means it offers no way to pay.
		assertFalse(page, page.contains("<form"));
	}
}
