/*
 * Tests the drawer's screens under @Config h1600dp. The tall screen lays out more list rows as
 * children, which row() depends on because it only searches rows already shown. Each test first
 * makes its data through the app's own screens, such as comments, likes, follows and claims,
 * sometimes as one user before switching to another. It then opens the screen under test with
 * open() and follows the intents it starts with next(). tap() sends a touch down and up to a
 * RecyclerView row.
 */
package meng.bao.show.cc.cshl.ui.activity.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.Screens;
import meng.bao.show.cc.cshl.data.model.ExerciseListAttr;
import meng.bao.show.cc.cshl.data.model.PreferenListAttr;
import meng.bao.show.cc.cshl.data.model.User;
import meng.bao.show.cc.cshl.data.model.menu.CYBoardBean;
import meng.bao.show.cc.cshl.ui.activity.MainPageActivity;
import meng.bao.show.cc.cshl.ui.activity.SearchVideoActivity;
import meng.bao.show.cc.cshl.ui.activity.VideoPlayActivity;
import meng.bao.show.cc.cshl.ui.activity.jg.OrgDetailActivity;
import meng.bao.show.cc.cshl.ui.activity.xt.XTDetailsActivity;
import meng.bao.show.cc.cshl.ui.activity.xt.XTListActivity;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's screens against the stand-in server: notifications, tasks, favourites, followed
 * organisations, offers, the leaderboards and the browsing history. What they list is made first
 * through the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DrawerScreensTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.startServer();
		Screens.playableMedia();
	}

	@After
	public void tearDown() throws Exception {
		Screens.stop(server);
	}

	/** Messages, comments and likes on one's videos are listed; each opens what it is about. */
	@Test
	public void notificationsListMessagesCommentsAndLikes() throws Exception {
		// another user comments on and likes 小雨's dance video
		Screens.login("13800000002", "abc123");
		// Opens video 2001 as user 1002, so the comment and like below come from someone other
		// than its owner.
		VideoPlayActivity video = open(VideoPlayActivity.class, "videoID", "2001");
		assertTrue(Screens.idleUntilQuiet(10000));
		View edit = video.findViewById(R.id.videoplay_video_comment_edittext);
		edit.requestFocus();
		shadowOf(video).setCurrentFocus(edit);
		((TextView) edit).setText("跳得真好");
		video.findViewById(R.id.videoschool_text_send).performClick();
		assertTrue(Screens.idleUntilQuiet(10000));
		// User 1001's centre lists her videos, and the like is given from that row.
		PersonalCenterActivity profile = open(PersonalCenterActivity.class, "data_id", "1001");
		assertTrue(Screens.waitForText(profile, "小雨的街舞", 10000));
		row((ListView) profile.findViewById(R.id.plv_content), "小雨的街舞").findViewById(R.id.fl_like_container)
				.performClick();
		assertTrue(Screens.idleUntilQuiet(10000));

		// Switches to the video's owner so her notifications include the comment and like just
		// made.
		Screens.login("13800000001", "abc123");
		UserNotificationActivity notes = open(UserNotificationActivity.class);
		ListView list = (ListView) notes.findViewById(R.id.plv_content);
		assertTrue(Screens.waitForText(notes, "欢迎加入", 10000));
		row(list, "每日登录").performClick(); // a task message
		assertEquals(UserTaskActivity.class.getName(), next(notes).getComponent().getClassName());

		// The comments tab reloads the same ListView, so the list reference from above stays
		// valid.
		notes.findViewById(R.id.sb_comment).performClick();
		assertTrue(Screens.waitForText(notes, "跳得真好", 5000));
		row(list, "跳得真好").performClick();
		// Both a comment and a like notice must open the video they are about, 2001.
		assertEquals("2001", next(notes).getStringExtra("videoID"));

		notes.findViewById(R.id.sb_like).performClick();
		assertTrue(Screens.waitForText(notes, "小星", 5000));
		row(list, "小星").performClick();
		assertEquals("2001", next(notes).getStringExtra("videoID"));
	}

	/** A long press on a message deletes it after confirming, here and on the server. */
	@Test
	public void longPressDeletesMessage() throws Exception {
		Screens.login("13800000001", "abc123");
		UserNotificationActivity notes = open(UserNotificationActivity.class);
		ListView list = (ListView) notes.findViewById(R.id.plv_content);
		assertTrue(Screens.waitForText(notes, "欢迎加入", 10000));
		// Counted before deleting, so one fewer can be checked both on this screen and on a fresh
		// one that reloads from the server.
		int before = list.getCount();
		row(list, "欢迎加入").performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.idleUntilQuiet(10000));
		assertEquals(before - 1, list.getCount());
		UserNotificationActivity again = open(UserNotificationActivity.class);
		assertTrue(Screens.idleUntilQuiet(10000));
		assertEquals(before - 1, ((ListView) again.findViewById(R.id.plv_content)).getCount());
	}

	/** Offline, a pull on the messages ends instead of leaving its spinner turning. */
	@Test
	public void offlinePullOnMessagesEnds() throws Exception {
		Screens.login("13800000001", "abc123");
		UserNotificationActivity notes = open(UserNotificationActivity.class);
		ListView list = (ListView) notes.findViewById(R.id.plv_content);
		assertTrue(Screens.waitForText(notes, "欢迎加入", 10000));
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how ConnectivityManager reports being offline.
		shadowOf(net).setActiveNetworkInfo(null);
		Screens.pull(list, false);
		assertTrue(Screens.idleUntilQuiet(10000));
		// The pull has ended if the refreshing label is gone from the container's texts.
		assertFalse(Screens.texts(notes.findViewById(R.id.ptrl_container)).contains("正在刷新..."));
	}

	/** A finished task's coins are claimed into the saved user; inviting counts the invite task. */
	@Test
	public void tasksClaimCoinsAndInvite() throws Exception {
		Screens.login("13800000001", "abc123"); // logging in finishes the daily task
		Robolectric.buildActivity(MainPageActivity.class).setup(); // makes the app's share manager
		UserTaskActivity tasks = open(UserTaskActivity.class);
		ListView list = (ListView) tasks.findViewById(R.id.plv_task);
		assertTrue(Screens.waitForText(tasks, "每日登录", 10000));
		TextView claim = (TextView) row(list, "每日登录").findViewById(R.id.sb_task);
		// The finished daily task offers to claim before it is claimed.
		assertEquals("领取", claim.getText().toString());
		claim.performClick();
		assertTrue(Screens.idleUntilQuiet(10000));
		assertEquals("萌币领取成功", ShadowToast.getTextOfLatestToast());
		// The claimed coins must show both in memory and in the saved User row.
		assertEquals("25", MengApp.getInstance().getmUser().getCoin());
		assertEquals("25", ((User) Screens.rows(User.class, null).get(0)).getCoin());
		TextView done = (TextView) row(list, "每日登录").findViewById(R.id.sb_task);
		assertEquals("已完成", done.getText().toString());
		done.performClick(); // a done task asks nothing more
		assertTrue(Screens.idleUntilQuiet(10000));
		// The latest toast is unchanged, so the done task showed no new message.
		assertEquals("萌币领取成功", ShadowToast.getTextOfLatestToast());

		TextView invite = (TextView) row(list, "邀请好友").findViewById(R.id.sb_task);
		assertEquals("邀请", invite.getText().toString());
		invite.performClick();
		assertTrue(Screens.idleUntilQuiet(10000));
		// Inviting completes the invite task, so its button changes from invite to claim.
		assertEquals("领取", ((TextView) row(list, "邀请好友").findViewById(R.id.sb_task)).getText().toString());
	}

	/** A video liked elsewhere is among the favourites and opens from there. */
	@Test
	public void favouritesListLikedVideo() throws Exception {
		Screens.login("13800000001", "abc123");
		// User 1002's centre lists this video; liking it is what puts it among the favourites.
		PersonalCenterActivity profile = open(PersonalCenterActivity.class, "data_id", "1002");
		assertTrue(Screens.waitForText(profile, "小星唱儿歌", 10000));
		row((ListView) profile.findViewById(R.id.plv_content), "小星唱儿歌").findViewById(R.id.fl_like_container)
				.performClick();
		assertTrue(Screens.idleUntilQuiet(10000));

		MyFavoriteVideoList likes = open(MyFavoriteVideoList.class);
		assertTrue(Screens.waitForText(likes, "小星唱儿歌", 10000));
		AdapterView<?> grid = (AdapterView<?>) likes.findViewById(R.id.sliding_sliding_mysupportvideo_gridview);
		assertEquals(1, grid.getCount());
		// The only liked video is at position 0 and must open video 2002.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals("2002", next(likes).getStringExtra("videoID"));
	}

	/** An organisation followed on its page is listed and opens its page again. */
	@Test
	public void followedOrganisationsList() throws Exception {
		Screens.login("13800000001", "abc123");
		OrgDetailActivity org = open(OrgDetailActivity.class, "orgId", "502");
		assertTrue(Screens.waitForText(org, "小小音乐屋", 10000));
		org.findViewById(R.id.cb_follow).performClick();
		assertTrue(Screens.idleUntilQuiet(10000));

		UserFollowActivity follows = open(UserFollowActivity.class);
		assertTrue(Screens.waitForText(follows, "小小音乐屋", 10000));
		ListView list = (ListView) follows.findViewById(R.id.plv_user_follow);
		// Exactly one followed organisation, the one followed just above.
		assertEquals(1, list.getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("502", next(follows).getStringExtra("orgId"));
	}

	/** Offers and activities are listed and kept; consult dials; offline the kept offers show. */
	@Test
	public void offersActivitiesAndOffline() throws Exception {
		Screens.login("13800000001", "abc123");
		PreferenExerciseActivity offers = open(PreferenExerciseActivity.class);
		ListView list = (ListView) offers.findViewById(R.id.preferenexercise_listview);
		assertTrue(Screens.waitForText(offers, "舞蹈体验课", 10000));
		assertTrue(Screens.idleUntilQuiet(10000));
		// Both offers and both activities are saved to the database, which the offline step below
		// relies on.
		assertEquals(2, Screens.rows(PreferenListAttr.class, null).size());
		assertEquals(2, Screens.rows(ExerciseListAttr.class, null).size());
		row(list, "舞蹈体验课").findViewById(R.id.preferenexercise_consult).performClick();
		Intent dial = next(offers);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01000000001", dial.getDataString());

		// The right button switches the same list to activities, so position 0 now holds an
		// ExerciseListAttr.
		offers.findViewById(R.id.preferenexercise_rightbtn).performClick();
		assertEquals(2, list.getCount());
		assertTrue(list.getItemAtPosition(0) instanceof ExerciseListAttr);

		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setActiveNetworkInfo(null);
		PreferenExerciseActivity offline = open(PreferenExerciseActivity.class);
		// With no network, a fresh screen can only show this offer from the saved rows.
		assertTrue(Screens.waitForText(offline, "声乐体验课", 5000));
	}

	/** The leaderboard home opens the people board and the talent board with their type and cover. */
	@Test
	public void leaderboardOpensBoards() throws Exception {
		Screens.login("13800000001", "abc123");
		LeaderBoardActivity board = open(LeaderBoardActivity.class);
		assertTrue(Screens.idleUntilQuiet(10000));
		RecyclerView rows = (RecyclerView) board.findViewById(R.id.rv_content);
		assertEquals(6, rows.getAdapter().getItemCount()); // two headers, two boards each
		// With the tall screen all six rows are laid out, so child index equals adapter position.
		// Positions 0 and 3 are headers, so child 2 is a board under the first header and child 4
		// one under the second.
		tap(rows, rows.getChildAt(2));
		Intent people = next(board);
		assertEquals(MBBoardActivity.class.getName(), people.getComponent().getClassName());
		// The people board gets its type and cover URL as string extras.
		assertEquals("2", people.getStringExtra(MBBoardActivity.MB_BOARD_TYPE));
		assertEquals("http://media.example/img/banner2.png", people.getStringExtra(MBBoardActivity.MB_BOARD_COVER_URL));
		tap(rows, rows.getChildAt(4));
		Intent talent = next(board);
		assertEquals(CYBoardActivity.class.getName(), talent.getComponent().getClassName());
		assertEquals("1", talent.getStringExtra("cy_board_type"));
	}

	/** The people board shows the top three in its header; a name opens that person's centre. */
	@Test
	public void peopleBoardOpensPerson() throws Exception {
		Screens.login("13800000001", "abc123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MBBoardActivity.class);
		intent.putExtra(MBBoardActivity.MB_BOARD_TYPE, "1");
		intent.putExtra(MBBoardActivity.MB_BOARD_COVER_URL, "http://media.example/img/banner1.png");
		MBBoardActivity board = Robolectric.buildActivity(MBBoardActivity.class, intent).setup().get();
		assertTrue(Screens.idleUntilQuiet(10000));
		String first = ((TextView) board.findViewById(R.id.tv_first_name)).getText().toString();
		List<String> names = Arrays.asList("小雨", "小星", "小月");
		// Any of the three may be first, so the test does not depend on how the server ranks them.
		assertTrue(first, names.contains(first));
		board.findViewById(R.id.ll_first_container).performClick();
		Intent person = next(board);
		assertEquals(PersonalCenterActivity.class.getName(), person.getComponent().getClassName());
		// The expected id follows list order from 1001: for example, 小星 at index 1 gives 1002.
		assertEquals(String.valueOf(1001 + names.indexOf(first)), person.getStringExtra("data_id"));
	}

	/** A board of only two members shows both in its header; a name opens that person's centre. */
	@Test
	public void peopleBoardOfTwoShowsBoth() throws Exception {
		// a site where only 小雨 and 小星 have joined
		Screens.stop(server);
		File catalogue = new File(MengApp.getInstance().getCacheDir(), "two-members.json");
		org.json.JSONObject data = new org.json.JSONObject(new String(
				Files.readAllBytes(new File("stubs/data/catalogue.json").toPath()), "UTF-8"));
		// Removes the third user from a copy of the catalogue; the file under stubs is left
		// unchanged.
		data.getJSONArray("users").remove(2);
		Files.write(catalogue.toPath(), data.toString().getBytes("UTF-8"));
		// Port 0 lets the system pick a free port, and port() reports which one was taken.
		server = StandInServer.start(0, catalogue, new File("stubs/data/files"));
		// The restarted server may listen on a different port from the first, so http.proxyPort is
		// pointed at the new one.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MBBoardActivity.class);
		intent.putExtra(MBBoardActivity.MB_BOARD_TYPE, "1");
		intent.putExtra(MBBoardActivity.MB_BOARD_COVER_URL, "http://media.example/img/banner1.png");
		MBBoardActivity board = Robolectric.buildActivity(MBBoardActivity.class, intent).setup().get();
		assertTrue(Screens.idleUntilQuiet(10000));
		String first = ((TextView) board.findViewById(R.id.tv_first_name)).getText().toString();
		String second = ((TextView) board.findViewById(R.id.tv_second_name)).getText().toString();
		List<String> names = Arrays.asList("小雨", "小星");
		// Both remaining members must fill the first two places, in either order.
		assertTrue(first + "/" + second, Arrays.asList(first, second).containsAll(names));
		board.findViewById(R.id.ll_second_container).performClick();
		Intent person = next(board);
		assertEquals(PersonalCenterActivity.class.getName(), person.getComponent().getClassName());
		// Uses the same list-order rule to work out the second-place person's id.
		assertEquals(String.valueOf(1001 + names.indexOf(second)), person.getStringExtra("data_id"));
	}

	/** The talent board lists its videos by rank; a row opens its video. */
	@Test
	public void talentBoardOpensVideo() throws Exception {
		Screens.login("13800000001", "abc123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CYBoardActivity.class);
		intent.putExtra("cy_board_type", "2");
		intent.putExtra("cy_board_cover_url", "http://media.example/img/banner2.png");
		CYBoardActivity board = Robolectric.buildActivity(CYBoardActivity.class, intent).setup().get();
		assertTrue(Screens.idleUntilQuiet(10000));
		ListView list = (ListView) board.findViewById(R.id.plv_content);
		// Position 1 is the top-ranked video after the list's header.
		assertTrue(list.getCount() > 2);
		CYBoardBean top = (CYBoardBean) list.getItemAtPosition(1);
		assertTrue(Screens.waitForText(board, top.getV_name(), 5000));
		// Clicks child 1 at position 1, matching the row read as the top video.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(top.getId(), next(board).getStringExtra("videoID"));
	}

	/** Courses and videos opened while logged in are in the history and open again from there. */
	@Test
	public void historyListsOpenedCoursesAndVideos() throws Exception {
		Screens.login("13800000001", "abc123");
		XTListActivity courses = open(XTListActivity.class, XTListActivity.XT_TYPE, "0", XTListActivity.XT_TAB_ID, "0");
		assertTrue(Screens.waitForText(courses, "舞蹈基础", 10000));
		((ListView) courses.findViewById(R.id.plv_school)).performItemClick(null, 0, 0);
		SearchVideoActivity search = open(SearchVideoActivity.class);
		((TextView) search.findViewById(R.id.et_search_key)).setText("唱儿歌");
		search.findViewById(R.id.btn_search).performClick();
		assertTrue(Screens.waitForText(search, "小星唱儿歌", 10000));
		// Opening a video from the search results records it as well.
		row((ViewGroup) search.findViewById(R.id.pgv_search), "小星唱儿歌").findViewById(R.id.gridViewItem).performClick();

		BrowseRecordActivity history = open(BrowseRecordActivity.class);
		assertTrue(Screens.waitForText(history, "舞蹈基础", 5000));
		ListView list = (ListView) history.findViewById(R.id.listview);
		// The course is the first history row and must open XTDetailsActivity for course 401.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent course = next(history);
		assertEquals(XTDetailsActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("401", course.getStringExtra("videoID"));
		// This button switches the history from courses to videos.
		history.findViewById(R.id.bt_mengSC).performClick();
		assertTrue(Screens.waitForText(history, "小星唱儿歌", 5000));
		row((ViewGroup) history.findViewById(R.id.gridview), "小星唱儿歌").findViewById(R.id.gridViewItem).performClick();
		assertEquals("2002", next(history).getStringExtra("videoID"));
	}

	/**
	 * Extras are passed as key, value pairs in order; an odd count fails on the last key with
	 * ArrayIndexOutOfBoundsException.
	 */
	private static <T extends Activity> T open(Class<T> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Intent next(Activity activity) {
		// Idles the main looper first so a click that posts its startActivity has run before the
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull("a screen was started", next);
		return next;
	}

	/** The shown row (a direct child of the list) holding the text. */
	private static View row(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			for (String shown : Screens.texts(list.getChildAt(i))) {
				if (shown.contains(text)) {
					return list.getChildAt(i);
				}
			}
		}
		throw new AssertionError("no row shows " + text + " in " + Screens.texts(list));
	}

	/** A finger tap on a child of a RecyclerView. */
	private static void tap(RecyclerView rows, View child) {
		// getLeft and getTop are relative to the RecyclerView, so the centre point is already in
		// the coordinates it expects.
		float x = child.getLeft() + child.getWidth() / 2f;
		float y = child.getTop() + child.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event follows the down by 50 ms, well short of a long press, so the row sees a
		// tap.
		rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
