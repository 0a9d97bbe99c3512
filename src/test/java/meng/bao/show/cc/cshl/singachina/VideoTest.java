/*
 * Robolectric tests that drive the older home screen and its video detail screen against a server
 * started fresh for each test. setUp starts the server and builds a HomeActivity. openVideo signs
 * in, taps a tile and builds VideoInfoActivity into `info`, so the helpers that read `info` (list,
 * rows, comment, dialogSays) only work after it has run. tearDown clears the share pick that one
 * test sets and then stops the server.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.Screens;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older version's video detail: play, like, favourite, comment, share, report, delete. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	/**
	 * Replaced by each test's setUp and stopped in tearDown.
	 */
	private StandInServer server;
	/**
	 * Rebuilt by openVideo after sign-in, so callers must read this field again rather than keep
	 * an older reference.
	 */
	private HomeActivity home;
	/**
	 * Stays null until openVideo runs; the owner-delete test never sets it.
	 */
	private VideoInfoActivity info;

	@Before
	public void setUp() throws Exception {
		server = Screens.startServer();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		// setRunPick is a static call, so the Weibo pick from the share test is cleared here and
		// later tests do not inherit it.
		OnekeyShare.setRunPick(null);
		Screens.stop(server);
	}

	/**
	 * Idles the main looper after the click so work the click posted has run before the next
	 * assertion.
	 */
	private static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs in, taps the home tile with that title and opens the detail screen with what the tile passes. */
	private Intent openVideo(String title) throws Exception {
		Screens.loginOld(home, "13800000001", "abc123");
		// A new HomeActivity is built after sign-in so that it starts with the session, and the
		// field now points to it.
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue(Screens.waitForText(home, title, 10000));
		// The path goes to the first child of homemainbox, then that view's first child, then its
		// gl_videos grid of tiles.
		ViewGroup sections = (ViewGroup) ((ViewGroup) home.findViewById(R.id.homemainbox)).getChildAt(0);
		ViewGroup tiles = (ViewGroup) sections.getChildAt(0).findViewById(R.id.gl_videos);
		// The loop does not stop at a match, so every tile with an equal title is clicked; only
		// the first started intent is used below.
		for (int i = 0; i < tiles.getChildCount(); i++) {
			if (((TextView) tiles.getChildAt(i).findViewById(R.id.video_Item_Title)).getText().toString().equals(title)) {
				click(tiles.getChildAt(i).findViewById(R.id.video_Item_Image));
			}
		}
		// Robolectric records the start but does not launch it, so the recorded intent is replayed
		// to build the detail screen.
		Intent intent = shadowOf(home).getNextStartedActivity();
		info = Robolectric.buildActivity(VideoInfoActivity.class, intent).setup().get();
		return intent;
	}

	/**
	 * The JSON is built by concatenation with vid inserted unescaped, so "2002" gives
	 * {"vid":"2002"}; callers pass plain digits.
	 */
	private String video(String vid) throws Exception {
		return Screens.askOld(home, "getvideoitem", "{\"vid\":\"" + vid + "\"}");
	}

	private ListView list() {
		return (ListView) info.findViewById(R.id.tab_list_comment);
	}

	/**
	 * The adapter holds one entry ahead of the rows, so n is the count minus one: an adapter of 2
	 * satisfies rows(1), and a header-only list satisfies rows(0).
	 */
	private boolean rows(final int n) throws Exception {
		return Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list().getAdapter().getCount() - 1 == n;
			}
		}, 10000);
	}

	private void comment(String text) throws Exception {
		click(info.findViewById(R.id.btn_vi_comment));
		// The comment button opens a dialog, and the latest dialog is taken as that one, so
		// nothing else may open a dialog in between.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.et_comment)).setText(text);
		click(dialog.findViewById(R.id.btn_sendreport));
	}

	/**
	 * The argument is a string resource id, resolved through info.getString; the check passes only
	 * while the latest dialog is still showing and its window contains that text.
	 */
	private boolean dialogSays(final int text) throws Exception {
		return Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing()
						&& Screens.texts(d.getWindow().getDecorView()).contains(info.getString(text));
			}
		}, 10000);
	}

	/** Long-presses a row of the list and picks the context-menu entry with that title. */
	private void menu(View row, int title) {
		row.performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = menu.getListView();
		for (int i = 0; i < items.getCount(); i++) {
			// Entries are matched by their shown title, so a missing title clicks nothing and the
			// idle below still runs.
			if (items.getAdapter().getItem(i).toString().equals(home.getString(title))) {
				shadowOf(menu).clickOnItem(i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void detailStartsPlayerAndCountsThePlay() throws Exception {
		openVideo("小星唱儿歌");
		assertTrue(Screens.texts(info.getWindow().getDecorView()).contains("《小星唱儿歌》"));
		// Opening the detail screen starts the player on its own, so the next started activity
		// from info is the player intent.
		Intent play = shadowOf(info).getNextStartedActivity();
		assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("31", ((Button) info.findViewById(R.id.btn_vi_play)).getText().toString());

		// Building the player is what reaches the server; the server's count for 2002 is then
		// polled until it reads 31, the value the play button already shows.
		Robolectric.buildActivity(PlayVideoActivity.class, play).setup();
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return video("2002").contains("\"count\":\"31\"");
			}
		}, 10000));
	}

	@Test
	public void tapOnTheVideoHeaderKeepsThePage() throws Exception {
		openVideo("小星唱儿歌");
		assertTrue(rows(0));
		// Position 0 is the entry ahead of the rows (rows(0) holds with it alone), and tapping it
		// must leave the screen open.
		shadowOf(list()).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(info.isFinishing());
		assertTrue(Screens.texts(info.getWindow().getDecorView()).contains("《小星唱儿歌》"));
	}

	@Test
	public void likeAndFavouriteReachTheServer() throws Exception {
		openVideo("小星唱儿歌");
		Button like = (Button) info.findViewById(R.id.btn_vi_like);
		int before = Integer.parseInt(like.getText().toString());
		click(like);
		click(info.findViewById(R.id.btn_vi_favorite));
		// The like count on the button goes up by one without waiting for the server; the server
		// flags are polled afterwards.
		assertEquals(before + 1, Integer.parseInt(like.getText().toString()));
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				String v = video("2002");
				return v.contains("\"like\":\"1\"") && v.contains("\"favorite\":\"1\"");
			}
		}, 10000));

		// the likes tab lists me
		click(info.findViewById(R.id.rb_tab_like));
		// One row after liking: the signed-in user is the only liker.
		assertTrue(rows(1));
		assertTrue(Screens.waitForText(info, "小雨", 5000));
	}

	@Test
	public void commentNeedsFourCharactersThenShowsInList() throws Exception {
		openVideo("小星唱儿歌");
		assertTrue(rows(0));
		// A one-character comment is refused with the too-short message; the five-character one
		// below is sent.
		comment("好");
		assertTrue(dialogSays(R.string.text_textlengthtooshort));
		comment("唱得真好听");
		assertTrue(dialogSays(R.string.text_sent));
		// The sent comment appears only after a refresh, not on its own.
		click(info.findViewById(R.id.btn_vi_refresh));
		assertTrue(rows(1));
		assertTrue(Screens.waitForText(info, "唱得真好听", 5000));
	}

	@Test
	public void commenterDeletesOwnComment() throws Exception {
		openVideo("小星唱儿歌");
		comment("唱得真好听");
		assertTrue(dialogSays(R.string.text_sent));
		click(info.findViewById(R.id.btn_vi_refresh));
		assertTrue(rows(1));
		// Child 0 is the entry ahead of the rows, so child 1 is the new comment.
		menu(list().getChildAt(1), R.string.ui_delete);
		// The delete asks for confirmation; the positive button confirms it, and the idle lets the
		// removal run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(rows(0));
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The server's comment list for the video must become exactly an empty JSON array.
				return Screens.askOld(home, "getcomment", "{\"vid\":\"2002\"}").equals("[]");
			}
		}, 10000));
	}

	@Test
	public void reportOpensReportPageForTheVideo() throws Exception {
		openVideo("小星唱儿歌");
		// Discards the player intent started on open, so the next started activity is the report
		// page.
		shadowOf(info).getNextStartedActivity();
		click(info.findViewById(R.id.btn_vi_report));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_report_submit));
		Intent report = shadowOf(info).getNextStartedActivity();
		assertEquals(902, report.getIntExtra("webaction", 0));
		WebActionActivity web = Robolectric.buildActivity(WebActionActivity.class, report).setup().get();
		String url = shadowOf((WebView) web.findViewById(R.id.resetpwd_webview)).getLastLoadedUrl();
		// The URL carries the video id as URL-encoded JSON and the user id; the token differs from
		// run to run, so only the prefix is compared.
		assertTrue(url, url.startsWith("https://s1.service.example/m/report.php?action=report&data=%7B%22vid%22%3A%222002%22%7D&uid=1001&token="));
	}

	@Test
	public void shareToWeiboPostsLinkWithoutImage() throws Exception {
		Intent intent = openVideo("小星唱儿歌");
		// Picking the platform ahead of time makes the share go straight to Weibo; clearing the
		// log first makes entry 0 the share's own log line.
		OnekeyShare.setRunPick(SinaWeibo.NAME);
		ShadowLog.clear();
		click(info.findViewById(R.id.btn_vi_share));
		String post = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
		// The link must be the linkurl extra the home tile passed to the detail screen.
		assertTrue(post, post.contains(intent.getStringExtra("linkurl")));
		assertTrue(post, post.contains("小星唱儿歌"));
		assertFalse(post, post.contains("imageUrl=http"));
	}

	@Test
	public void ownerDeletesOwnVideoFromList() throws Exception {
		Screens.loginOld(home, "13800000001", "abc123");
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		android.widget.EditText search = (android.widget.EditText) home.findViewById(R.id.et_search);
		search.setText("街舞");
		// Searching is triggered through the editor action rather than a button.
		search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		final GridView grid = (GridView) home.findViewById(R.id.listview_fliplist);
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getChildCount() == 1;
			}
		}, 10000));
		menu(grid.getChildAt(0), R.string.ui_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The grid's adapter is empty right after the idle, before the server is checked.
		assertEquals(0, grid.getAdapter().getCount());
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The listing of type 721 for the owner must no longer contain video 2001.
				return Screens.askOld(home, "getvideo", "{\"type\":721,\"video_uid\":\"1001\"}").indexOf("2001") < 0;
			}
		}, 10000));
	}
}
