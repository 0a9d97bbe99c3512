/*
 * Exercises MainPageActivity's school tab, XTListActivity and XTDetailsActivity under Robolectric
 * against a StandInServer started for each test. Tests open screens through open and detail, click
 * by id or item position, then wait on the Screens helpers. They read stored BannerBean,
 * SchoolVideoRecommendAttr, MengSchoolRecordAttr and PeriodAttr rows back with Screens.rows to
 * check what was saved. listsComment wraps a scan of the comment adapter in a Callable for
 * Screens.idleUntil.
 */
package meng.bao.show.cc.cshl.ui.activity.xt;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.Screens;
import meng.bao.show.cc.cshl.data.model.BannerBean;
import meng.bao.show.cc.cshl.data.model.school.MengSchoolRecordAttr;
import meng.bao.show.cc.cshl.data.model.school.PeriodAttr;
import meng.bao.show.cc.cshl.data.model.school.SchoolVideoRecommendAttr;
import meng.bao.show.cc.cshl.data.model.showsquare.MengShowSquareVideoCommentAttr;
import meng.bao.show.cc.cshl.ui.activity.MainPageActivity;
import meng.bao.show.cc.cshl.ui.activity.login.LoginActivity;
import meng.bao.show.cc.cshl.ui.widget.MengSchoolVideoPlay;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The school (XT) tab: its banner and categories, the course lists from the stand-in server, a
 * course's detail with comments, and downloading all its periods into "my courses".
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.startServer();
	}

	@After
	public void tearDown() throws Exception {
		Screens.stop(server);
	}

	/** The tab keeps the school banners, once after two starts, and opens a category's course list per grid item. */
	@Test
	public void schoolTabOpensCategories() throws Exception {
		// The first MainPageActivity only loads the tab once; a second one loads it again, so a
		// banner count of 1 shows the school banners are not stored twice.
		Robolectric.buildActivity(MainPageActivity.class).setup().get().findViewById(R.id.fl_xt_container).performClick();
		assertTrue(Screens.idleUntilQuiet(10000));
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.fl_xt_container).performClick();
		assertTrue(Screens.idleUntilQuiet(10000));
		// This is a selection with a "?" placeholder and its argument, keeping only banners whose
		// v_type is "xt".
		List<?> banners = Screens.rows(BannerBean.class, "v_type = ?", "xt");
		assertEquals(1, banners.size());
		GridView grid = (GridView) main.getSupportFragmentManager().findFragmentByTag("xt").getView()
				.findViewById(R.id.pgv_content);
		// A null view is passed, so only the position and id reach the grid's item listener.
		grid.performItemClick(null, 5, 5); // the fourth item, after the banner row
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(XTListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("3", list.getStringExtra(XTListActivity.XT_TYPE));
		assertEquals("0", list.getStringExtra(XTListActivity.XT_TAB_ID));
	}

	/** A category lists its courses; a tap needs login, then opens the detail and keeps a history row. */
	@Test
	public void courseListOpensDetailAfterLogin() throws Exception {
		// Category type "0", tab "0": the course must show, and its stored row must carry type_id
		// "0", the category it was fetched for.
		XTListActivity list = open("0", "0");
		assertTrue(Screens.waitForText(list, "舞蹈基础", 10000));
		assertEquals("0", ((SchoolVideoRecommendAttr) Screens.rows(SchoolVideoRecommendAttr.class, "video_id = ?", "401")
				.get(0)).getType_id());
		ListView courses = (ListView) list.findViewById(R.id.plv_school);
		// While logged out, tapping the first course only shows the toast and starts
		// LoginActivity; no detail is started.
		courses.performItemClick(null, 0, 0);
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		// The same list, still open, is tapped again after login, so no rebuild is needed for the
		// login to take effect.
		Screens.login("13800000001", "abc123");
		courses.performItemClick(null, 0, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(XTDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("401", detail.getStringExtra("videoID"));
		// Opening one detail must leave exactly one history row for video 401.
		assertEquals(1, Screens.rows(MengSchoolRecordAttr.class, "video_id = ?", "401").size());
	}

	/** The detail shows the course, its periods and comments; a posted comment shows at the top. */
	@Test
	public void courseDetailTakesComment() throws Exception {
		Screens.login("13800000001", "abc123");
		XTDetailsActivity detail = detail("401");
		// Both the second period's title and the period count must appear once the course and its
		// periods have loaded.
		assertTrue(Screens.waitForText(detail, "第二课 舞步", 10000));
		assertTrue(Screens.waitForText(detail, "(共2节)", 5000));
		View edit = detail.findViewById(R.id.videoschool_videocomment_edittext);
		// Focus is set on the view and also on the shadow, so the activity reports the edit text
		// as its current focus when send is pressed.
		edit.requestFocus();
		shadowOf(detail).setCurrentFocus(edit); // the shadow keeps its own record of the focus
		((TextView) edit).setText("老师讲得清楚");
		detail.findViewById(R.id.videoschool_videocomment_edittext_text_send).performClick();
		// Waits until the adapter holds a comment bean with the sent text; after that the edit box
		// must be empty.
		assertTrue(Screens.idleUntil(listsComment(detail, "老师讲得清楚"), 10000));
		assertEquals("", ((TextView) edit).getText().toString());

		// the comment is on the server: a fresh detail lists it
		assertTrue(Screens.idleUntil(listsComment(detail("401"), "老师讲得清楚"), 10000));
	}

	/** A course the server no longer has: the detail stays empty and a pull on it ends without a crash. */
	@Test
	public void goneCourseDetailTakesAPull() throws Exception {
		// No login is needed here, and id 499 is one the server has no course for.
		XTDetailsActivity detail = detail("499");
		assertTrue(Screens.idleUntilQuiet(10000));
		assertEquals("课程不存在", ShadowToast.getTextOfLatestToast());
		// After a pull on the comment list, no text under the comment area may still show the
		// refreshing label, so the pull must end even with no course loaded.
		Screens.pull((ListView) detail.findViewById(R.id.videoplay_video_comment_conent_listview), false);
		assertTrue(Screens.idleUntilQuiet(10000));
		assertFalse(Screens.texts(detail.findViewById(R.id.videoplay_video_comment_conent)).contains("正在刷新..."));
	}

	/**
	 * The list view is looked up once, but each call scans the adapter as it is now, so the same
	 * Callable sees rows added later. Items of other types fail the instanceof check and are
	 * skipped.
	 */
	private static Callable<Boolean> listsComment(final XTDetailsActivity detail, final String text) {
		final ListView list = (ListView) detail.findViewById(R.id.videoplay_video_comment_conent_listview);
		return new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					Object item = list.getAdapter().getItem(i);
					if (item instanceof MengShowSquareVideoCommentAttr
							&& text.equals(((MengShowSquareVideoCommentAttr) item).getmCommentContent())) {
						return true;
					}
				}
				return false;
			}
		};
	}

	/** Download all: every period is fetched from the server; the course is then in "my courses". */
	@Test
	public void downloadAllMakesMyCourse() throws Exception {
		Screens.login("13800000001", "abc123");
		XTDetailsActivity detail = detail("401");
		assertTrue(Screens.waitForText(detail, "第二课 舞步", 10000));
		detail.findViewById(R.id.school_videocomment_period_downloadall).performClick();
		// The download counts as done once every stored PeriodAttr has a local path, and a null
		// path means that period is not saved yet. With no PeriodAttr rows at all, the check is
		// already true.
		assertTrue("all periods downloaded", Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (Object period : Screens.rows(PeriodAttr.class, null)) {
					if (((PeriodAttr) period).getLocalPath() == null) {
						return false;
					}
				}
				return true;
			}
		}, 20000));
		PeriodAttr second = (PeriodAttr) Screens.rows(PeriodAttr.class, "video_id = ?", "4012").get(0);
		// Period 4012 must have been saved with the same byte length as the source file under
		// stubs, so the whole file was written.
		assertEquals(new File("stubs/data/files/course/c1p2.mp4").length(), new File(second.getLocalPath()).length());
		// each period now offers to play its local file
		final ListView periods = (ListView) detail.findViewById(R.id.school_videocomment_period_listview);
		// Waits until there are two period rows and the second row's play button is visible.
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return periods.getChildCount() == 2 && ((MengSchoolVideoPlay) periods.getChildAt(1)
						.findViewById(R.id.school_videorecomment_listchild_play)).getBtnPlay().getVisibility() == View.VISIBLE;
			}
		}, 5000));

		// A null type with tab "1" lists the user's own courses, and the downloaded course must be
		// the only entry.
		XTListActivity mine = open(null, "1");
		ListView courses = (ListView) mine.findViewById(R.id.plv_school);
		assertTrue(Screens.waitForText(mine, "舞蹈基础", 5000));
		assertEquals(1, courses.getAdapter().getCount());
	}

	/**
	 * Either value may be null, and it is still stored under its key.
	 */
	private static XTListActivity open(String type, String tab) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XTListActivity.class);
		intent.putExtra(XTListActivity.XT_TYPE, type);
		intent.putExtra(XTListActivity.XT_TAB_ID, tab);
		return Robolectric.buildActivity(XTListActivity.class, intent).setup().get();
	}

	/**
	 * playableMedia runs before every detail activity is built, including the second one in
	 * courseDetailTakesComment.
	 */
	private static XTDetailsActivity detail(String id) {
		Screens.playableMedia();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XTDetailsActivity.class);
		intent.putExtra("videoID", id);
		return Robolectric.buildActivity(XTDetailsActivity.class, intent).setup().get();
	}
}
