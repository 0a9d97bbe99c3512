/*
 * Robolectric tests of VideoPlayActivity against a fresh server on a phone-sized screen. open
 * builds the player for a video id and waits until its first answers are in; comment types into
 * the box and taps send; cleared polls for the box to empty, which these tests take as the sign
 * that a sent comment was answered. Tests that need a session sign in before opening, and a
 * guest's comment or like leads to the login screen instead.
 */
package meng.bao.show.cc.cshl.ui.activity;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.Screens;
import meng.bao.show.cc.cshl.data.model.showsquare.MengShowSquareVideoCommentAttr;
import meng.bao.show.cc.cshl.ui.activity.login.LoginActivity;
import meng.bao.show.cc.cshl.ui.activity.menu.PersonalCenterActivity;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video playback: details and play count, comments (list and post), like, report, share, uploader. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // a phone's screen: the default one leaves the comment list no height
public class VideoPlayTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.startServer();
		// Runs before any player is built in a test.
		Screens.playableMedia();
	}

	@After
	public void tearDown() throws Exception {
		Screens.stop(server);
	}

	@Test
	public void showsTheVideoAndCountsThePlay() throws Exception {
		VideoPlayActivity play = open("2001");
		assertEquals("小雨", text(play, R.id.videoplay_user_relative_username));
		assertEquals("小雨的街舞", text(play, R.id.videoplay_user_relative_usercontent));
		// 12 plays in the catalogue, one more for this one
		assertTrue(Screens.waitForText(play, "13次播放", 5000));
	}

	@Test
	public void commentsOfTheVideoAreListed() throws Exception {
		Screens.login("13800000002", "abc123");
		VideoPlayActivity first = open("2003");
		// Video 2003 starts with no comments, so the no-data view shows until the first one is
		// posted.
		assertEquals(View.VISIBLE, first.findViewById(R.id.videoplay_video_comment_nodata_relative).getVisibility());
		comment(first, "讲得真好");
		assertTrue("comment answered", Screens.idleUntil(cleared(first), 10000));
		// The short 1000 ms wait shows that the first comment appears without reopening the
		// screen.
		assertTrue("the first comment shows at once", Screens.waitForText(first, "讲得真好", 1000));
		assertEquals(View.GONE, first.findViewById(R.id.videoplay_video_comment_nodata_relative).getVisibility());

		// Reopening loads the comments from the server: one row, with the commenter's name.
		VideoPlayActivity again = open("2003");
		assertTrue(Screens.waitForText(again, "讲得真好", 5000));
		ListView list = (ListView) again.findViewById(R.id.videoplay_video_comment_conent_listview);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(Screens.texts(list).contains("小星"));
	}

	@Test
	public void pullUpShowsTheNextPageAndRefreshStartsAgain() throws Exception {
		Screens.login("13800000002", "abc123");
		VideoPlayActivity first = open("2003");
		// Eleven comments are posted one at a time, each waiting for the box to clear before the
		// next.
		for (int i = 1; i <= 11; i++) {
			comment(first, "第" + i + "条");
			assertTrue("comment answered", Screens.idleUntil(cleared(first), 10000));
		}
		VideoPlayActivity play = open("2003");
		ListView list = (ListView) play.findViewById(R.id.videoplay_video_comment_conent_listview);
		// A page holds 10 comments; with 11 posted, the newest 10 show.
		assertEquals(10, list.getCount());
		for (int round = 0; round < 2; round++) { // pulled up, then again after a refresh
			Screens.pull(list, true);
			assertTrue(Screens.idleUntilQuiet(10000));
			assertEquals(11, list.getCount());
			// The eleventh item is the oldest comment, so the list is newest first: the page shows
			// 11 down to 2 and pulling up adds 1.
			assertEquals("第1条", ((MengShowSquareVideoCommentAttr) list.getItemAtPosition(10)).getmCommentContent());
			// Pulling down refreshes back to the first page of 10, and the second round shows
			// paging starts over after a refresh.
			Screens.pull(list, false);
			assertTrue(Screens.idleUntilQuiet(10000));
			assertEquals(10, list.getCount());
		}
	}

	@Test
	public void commentNeedsLoginAndThenShowsAtTheTop() throws Exception {
		VideoPlayActivity guest = open("2001");
		comment(guest, "好看");
		// A guest's send starts the login screen instead of posting.
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		Screens.login("13800000002", "abc123");
		VideoPlayActivity play = open("2001");
		comment(play, "好看");
		// The success toast is already shown right after the tap, before the server's answer is
		// waited for.
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertTrue("comment answered", Screens.idleUntil(cleared(play), 10000));
		ListView list = (ListView) play.findViewById(R.id.videoplay_video_comment_conent_listview);
		// The new comment is at position 0, the top of the list.
		MengShowSquareVideoCommentAttr top = (MengShowSquareVideoCommentAttr) list.getAdapter().getItem(0);
		assertEquals("好看", top.getmCommentContent());
		assertEquals("小星", top.getUserName());
	}

	@Test
	public void likeCountsForTheLoggedInUser() throws Exception {
		VideoPlayActivity guest = open("2001");
		guest.findViewById(R.id.videoplay_relative_supportimage).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		Screens.login("13800000002", "abc123");
		VideoPlayActivity play = open("2001");
		// The like count starts at 3 for this video and must reach 4 after the tap.
		assertEquals("赞(3)", text(play, R.id.videoplay_relative_supportnum));
		play.findViewById(R.id.videoplay_relative_supportimage).performClick();
		assertTrue(Screens.waitForText(play, "赞(4)", 10000));
	}

	@Test
	public void reportSendsTheChosenReason() throws Exception {
		Screens.login("13800000002", "abc123");
		VideoPlayActivity play = open("2001");
		play.findViewById(R.id.videoplay_video_comment_reportbtn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The report dialog offers four reasons, and the third (index 2) is sent.
		assertEquals(4, shadowOf(dialog).getItems().length);
		shadowOf(dialog).clickOnItem(2);
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "举报成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10000));
	}

	@Test
	public void shareCopiesTheLinkOfTheVideo() throws Exception {
		Screens.login("13800000002", "abc123");
		VideoPlayActivity play = open("2001");
		play.findViewById(R.id.videoplay_relative_sharebtn).performClick();
		// The share popup is held by the app object, not by the activity.
		PopupWindow share = MengApp.getInstance().getShareWindow();
		assertTrue("share window shown", share.isShowing());
		share.getContentView().findViewById(R.id.share_copyimage).performClick();
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is the app tag, the uploader's name and the video link, each after a
		// '#'.
		assertEquals("#萌宝秀#小雨#http://share.example/video?id=2001", clipboard.getText().toString());
		// Waits for any work the share started to finish before the test ends.
		assertTrue(Screens.idleUntilQuiet(10000));
	}

	@Test
	public void uploaderAvatarOpensTheUploadersPage() throws Exception {
		VideoPlayActivity play = open("2002");
		play.findViewById(R.id.tab_mengshowsquare_fragment_gridchild_userphoto).performClick();
		Intent next = shadowOf(play).getNextStartedActivity();
		assertEquals(PersonalCenterActivity.class.getName(), next.getComponent().getClassName());
		// The uploader of video 2002 is user 1002, passed as the data_id extra.
		assertEquals("1002", next.getStringExtra("data_id"));
	}

	/** The player as the show square's grid opens it, once its first answers are in. */
	private static VideoPlayActivity open(String videoId) throws Exception {
		// Only the videoID extra is set, the same extra the show square grid passes.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class);
		intent.putExtra("videoID", videoId);
		VideoPlayActivity play = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
		assertTrue("answers arrived", Screens.idleUntilQuiet(10000));
		return play;
	}

	/**
	 * Send reads the typed text from the box, which is why it is filled before the tap.
	 */
	private static void comment(VideoPlayActivity play, String content) {
		TextView edit = (TextView) play.findViewById(R.id.videoplay_video_comment_edittext);
		edit.setText(content);
		edit.requestFocus();
		shadowOf(play).setCurrentFocus(edit); // the shadow keeps its own record of the focus
		play.findViewById(R.id.videoschool_text_send).performClick();
	}

	/**
	 * Used with idleUntil after a send: an empty box counts as the send having been answered.
	 */
	private static Callable<Boolean> cleared(final VideoPlayActivity play) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text(play, R.id.videoplay_video_comment_edittext).isEmpty();
			}
		};
	}

	private static String text(VideoPlayActivity play, int id) {
		return ((TextView) play.findViewById(id)).getText().toString();
	}
}
