/*
 * Checks the show square on the main page against a test server that is started and stopped around
 * each test. Most tests go through loadedMain, which waits until the hot channel's grid shows a
 * known video so that later lookups find filled views. View searches use all, a breadth-first walk
 * of the view tree, with click and find built on it; both fail with an AssertionError when nothing
 * matches. Stored rows are read through Screens.rows to check what the screens keep.
 */
package meng.bao.show.cc.cshl.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.Screens;
import meng.bao.show.cc.cshl.data.model.sc.SCTitleBean;
import meng.bao.show.cc.cshl.data.model.showsquare.MengShowRecordAttr;
import meng.bao.show.cc.cshl.ui.activity.MainPageActivity;
import meng.bao.show.cc.cshl.ui.activity.SearchVideoActivity;
import meng.bao.show.cc.cshl.ui.activity.VideoPlayActivity;
import meng.bao.show.cc.cshl.ui.activity.web.WebUrl;
import meng.bao.show.cc.cshl.ui.widget.ViewPagerControl;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The show square: channel tabs, a channel's grid and banner, the event page, search. */
@RunWith(RobolectricTestRunner.class)
public class ShowSquareTest {

	/**
	 * Server for the current test; setUp creates it and tearDown stops it.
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
	public void channelTabsComeFromTheServerAndAreKept() throws Exception {
		MainPageActivity main = loadedMain();
		List<String> tabs = Screens.texts(main.findViewById(R.id.vpi_indicator));
		// Tab texts come in indicator order, so 舞蹈 is index 2 and clicking it moves the pager to
		// page 2.
		assertEquals("[活动, 热门, 舞蹈, 唱歌, 语言]", tabs.toString());
		click(main.findViewById(R.id.vpi_indicator), "舞蹈");
		assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_container)).getCurrentItem());
		// Five stored title rows match the five tabs shown.
		assertEquals(5, Screens.rows(SCTitleBean.class, null).size());
	}

	@Test
	public void channelGridOpensTheTappedVideoAndRecordsIt() throws Exception {
		MainPageActivity main = loadedMain();
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.pgv_list);
		// the banner heads the grid as a full row: the first video is at position 2
		grid.performItemClick(null, 2, 2);
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("2002", play.getStringExtra("videoID"));
		@SuppressWarnings("unchecked")
		List<MengShowRecordAttr> records = (List<MengShowRecordAttr>) Screens.rows(MengShowRecordAttr.class, null);
		// The stored play record holds the tapped video's id.
		assertEquals("2002", records.get(0).getVideoID());
	}

	@Test
	public void offlineShowsTheKeptChannelsAndVideos() throws Exception {
		loadedMain();
		ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see itself offline; the main page built next must
		// fill its tabs and grid from the rows kept by the first load.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainPageActivity offline = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		assertTrue(Screens.waitForText(offline, "热门", 5000));
		assertTrue(Screens.waitForText(offline, "小星唱儿歌", 5000));
	}

	@Test
	public void turningThePhoneKeepsTheChannelPages() throws Exception {
		ActivityController<MainPageActivity> controller = Robolectric.buildActivity(MainPageActivity.class).setup();
		assertTrue(Screens.waitForText(controller.get(), "小星唱儿歌", 10000));
		Screens.idleUntilQuiet(10000);
		// the screen is built anew with the pages it held: the event page and the hot channel
		RuntimeEnvironment.setQualifiers("+land");
		// Landscape qualifiers plus configurationChange rebuild the activity, so the grid is
		// looked up again on the new instance.
		controller.configurationChange();
		final AdapterView<?> grid = (AdapterView<?>) controller.get().findViewById(R.id.pgv_list);
		assertTrue("hot channel's videos", Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getCount() > 2; // after the banner's full row
			}
		}, 10000));
	}

	@Test
	public void bannerTapPlaysItsVideo() throws Exception {
		MainPageActivity main = loadedMain();
		// find returns the first ViewPagerControl inside the grid, which is the banner.
		ViewPagerControl banner = (ViewPagerControl) find(main.findViewById(R.id.pgv_list), ViewPagerControl.class);
		assertTrue("banner shown", banner.getChildCount() > 0);
		// The first banner page plays video 2001, while the grid's first video is 2002.
		banner.getChildAt(0).performClick();
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("2001", play.getStringExtra("videoID"));
	}

	@Test
	public void eventPageOpensTheEventWeb() throws Exception {
		MainPageActivity main = loadedMain();
		final AdapterView<?> events = (AdapterView<?>) main.findViewById(R.id.plv_content);
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return events.getCount() > 0;
			}
		}, 10000));
		Screens.pull((AbsListView) events, true); // the event page has no more pages: the pull-up ends
		assertTrue(Screens.idleUntilQuiet(10000));
		// Once the pull-up has ended, the loading text must be gone from the list's parent.
		assertFalse(Screens.texts((View) events.getParent()).contains("正在加载..."));
		// Row 0 of the event list opens WebUrl with that event's page address as the url extra.
		events.performItemClick(null, 0, 0);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebUrl.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.example/event/1.html", web.getStringExtra("url"));
	}

	@Test
	public void searchFindsVideosAndOpensThem() throws Exception {
		// Logs in so the tap on a result also writes a play record.
		Screens.login("13800000003", "abc123");
		MainPageActivity main = loadedMain();
		main.findViewById(R.id.fl_right_container).performClick();
		SearchVideoActivity search = Robolectric.buildActivity(SearchVideoActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		((TextView) search.findViewById(R.id.et_search_key)).setText("街舞");
		search.findViewById(R.id.btn_search).performClick();
		assertTrue(Screens.waitForText(search, "小雨的街舞", 10000));
		// findViewById returns the first view with this id, so this clicks the first result.
		search.findViewById(R.id.gridViewItem).performClick();
		Intent play = shadowOf(search).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("2001", play.getStringExtra("videoID"));
		// a logged-in user's play record
		assertEquals("2001", ((MengShowRecordAttr) Screens.rows(MengShowRecordAttr.class, null).get(0)).getVideoID());

		((TextView) search.findViewById(R.id.et_search_key)).setText("没有这个视频");
		// A key with no hits shows the no-data page; the search after it must hide that page
		// again.
		search.findViewById(R.id.btn_search).performClick();
		Screens.idleUntilQuiet(10000);
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_video_nodata_page).getVisibility());

		((TextView) search.findViewById(R.id.et_search_key)).setText("街舞");
		search.findViewById(R.id.btn_search).performClick();
		assertTrue("found again after no hit", Screens.waitForText(search, "小雨的街舞", 10000));
		assertEquals(View.GONE, search.findViewById(R.id.search_video_nodata_page).getVisibility());
	}

	/** The main screen once the hot channel's grid has its videos. */
	private static MainPageActivity loadedMain() throws Exception {
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		assertTrue("hot channel shown", Screens.waitForText(main, "小星唱儿歌", 10000));
		// Lets any loading still running finish so that the tests start from a quiet screen.
		Screens.idleUntilQuiet(10000);
		return main;
	}

	/**
	 * Matches a TextView by its exact text and clicks its parent; throws if no view has that text.
	 */
	private static void click(View root, String text) {
		for (View v : all(root)) {
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				// the indicator item holding the title takes the click
				((View) v.getParent()).performClick();
				return;
			}
		}
		throw new AssertionError("no " + text);
	}

	private static View find(View root, Class<?> type) {
		for (View v : all(root)) {
			if (type.isInstance(v)) {
				return v;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/**
	 * Breadth-first: the list grows while i walks it, so appended children are visited in turn and
	 * the loop ends once no new views are added; root comes first in the result.
	 */
	private static List<View> all(View root) {
		List<View> out = new java.util.ArrayList<View>();
		out.add(root);
		for (int i = 0; i < out.size(); i++) {
			if (out.get(i) instanceof ViewGroup) {
				ViewGroup g = (ViewGroup) out.get(i);
				for (int k = 0; k < g.getChildCount(); k++) {
					out.add(g.getChildAt(k));
				}
			}
		}
		return out;
	}
}
