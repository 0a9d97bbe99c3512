/*
 * Exercises the organisation screens against a server started for each test. These are
 * MainPageActivity's organisation tab, OrgDetailActivity opened by detail() with an orgId extra,
 * and OrgCommentListActivity built from the intent the detail page starts. Loads run in the
 * background, so every assertion on views, database rows or started intents follows a Screens wait
 * such as idleUntilQuiet or waitForText. The phone's position comes from
 * LocationClient.setRunLocation. Tests that follow or comment log in first.
 */
package meng.bao.show.cc.cshl.ui.activity.jg;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.Screens;
import meng.bao.show.cc.cshl.data.model.BannerBean;
import meng.bao.show.cc.cshl.data.model.OrgComment;
import meng.bao.show.cc.cshl.data.model.jg.JGOrganizationBean;
import meng.bao.show.cc.cshl.ui.activity.MainPageActivity;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The organisations (JG) tab: the list by distance from the stand-in server, an organisation's
 * detail, following it, commenting on it and reading all its comments.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganisationTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.startServer();
	}

	@After
	public void tearDown() throws Exception {
		Screens.stop(server);
		// runLocation is a static field, so a position set by one test would outlive it. It is
		// reset by reflection after each test.
		ReflectionHelpers.setStaticField(LocationClient.class, "runLocation", null);
	}

	/** The list is nearest first from the phone's location, kept in the DB, and a row opens its detail. */
	@Test
	public void listIsNearestFirstAndOpensDetail() throws Exception {
		LocationClient.setRunLocation(39.9500, 116.4500); // at the music house
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.fl_jg_container).performClick();
		assertTrue(Screens.idleUntilQuiet(10000));
		ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag("jg").getView()
				.findViewById(R.id.plv_content);
		assertEquals(3, list.getCount()); // the banner header and two organisations
		// Position 0 is the banner header, so position 1 is the nearest organisation; 502 coming
		// before 501 is what "nearest first" means here.
		assertEquals("502", ((JGOrganizationBean) list.getItemAtPosition(1)).getId());
		// A shown distance of 0.00 means the position set above matches one organisation exactly.
		assertTrue(Screens.waitForText(main, "0.00公里", 5000));
		// A null selection returns every row. Both listed organisations are saved, and the one
		// banner is saved under v_type jg.
		assertEquals(2, Screens.rows(JGOrganizationBean.class, null).size());
		assertEquals(1, Screens.rows(BannerBean.class, "v_type = ?", "jg").size());

		// Position 2 is the second organisation after the header, which is why the detail must
		// open 501.
		list.performItemClick(null, 2, 2);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(OrgDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("501", detail.getStringExtra("orgId"));
	}

	/** The detail shows the organisation, its videos and first comments; phone and consult dial it. */
	@Test
	public void detailShowsOrganisationAndDials() throws Exception {
		OrgDetailActivity detail = detail("501");
		assertTrue(Screens.waitForText(detail, "示例市中心路1号", 10000));
		assertTrue(Screens.waitForText(detail, "老师很耐心", 10000));
		assertTrue(Screens.waitForText(detail, "课堂展示", 10000));
		// attested in the first two ways, not the third: only the third star is grey
		assertEquals(R.drawable.star_gray,
				shadowOf(detail.findViewById(R.id.img_star_cyan).getBackground()).getCreatedFromResId());
		assertNull(detail.findViewById(R.id.img_star_red).getBackground());
		// The consult button is expected to start ACTION_DIAL with a tel: URI, which only opens
		// the dialer and needs no call permission.
		detail.findViewById(R.id.btn_consultation).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01000000001", dial.getDataString());

		AdapterView<?> videos = (AdapterView<?>) detail.findViewById(R.id.videos_listView);
		// The first video row is expected to open the organisation's own video player, not the
		// general one.
		videos.performItemClick(null, 0, 0);
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(OrgVideoPlayActivity.class.getName(), play.getComponent().getClassName());
	}

	/** A logged-in user follows with the nav checkbox; the count and state come from the server, also on reopening. */
	@Test
	public void followFromDetail() throws Exception {
		Screens.login("13800000001", "abc123");
		OrgDetailActivity detail = detail("502");
		assertTrue(Screens.waitForText(detail, "小小音乐屋", 10000));
		CheckBox follow = (CheckBox) detail.findViewById(R.id.cb_follow);
		// With a user logged in, the follow container is expected to be visible; this test needs
		// that before clicking.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.fl_follow_container).getVisibility());
		follow.performClick();
		assertTrue(Screens.idleUntilQuiet(10000));
		// The sum of 1 is read after the follow request has settled, so it reflects the server's
		// count.
		assertEquals("1", ((TextView) detail.findViewById(R.id.tv_follow_sum)).getText().toString());

		// A fresh detail page for the same organisation loads again from the server, proving the
		// follow was stored there and not only in the first page's checkbox.
		OrgDetailActivity again = detail("502");
		assertTrue(Screens.idleUntilQuiet(10000));
		assertTrue("still followed", ((CheckBox) again.findViewById(R.id.cb_follow)).isChecked());
		assertEquals("1", ((TextView) again.findViewById(R.id.tv_follow_sum)).getText().toString());
	}

	/** A comment is posted and listed first; "see all" then shows every comment; its back button closes it. */
	@Test
	public void commentThenSeeAll() throws Exception {
		Screens.login("13800000001", "abc123");
		OrgDetailActivity detail = detail("501");
		assertTrue(Screens.waitForText(detail, "老师很耐心", 10000));
		View edit = detail.findViewById(R.id.videoschool_videocomment_edittext);
		edit.requestFocus();
		shadowOf(detail).setCurrentFocus(edit); // the shadow keeps its own record of the focus
		((TextView) edit).setText("周末有课吗");
		detail.findViewById(R.id.videoschool_videocomment_edittext_text_send).performClick();
		assertTrue(Screens.idleUntilQuiet(10000));
		// The success toast confirms the server accepted the comment before the list is checked
		// for it.
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertTrue(Screens.waitForText(detail, "周末有课吗", 5000));

		View seeAll = detail.findViewById(R.id.tv_lookForAll);
		assertEquals(View.VISIBLE, seeAll.getVisibility());
		seeAll.performClick();
		Intent all = shadowOf(detail).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		List<OrgComment> comments = (List<OrgComment>) all.getSerializableExtra("commentlist");
		// Three comments are expected: the two the organisation already had and the one just
		// posted.
		assertEquals(3, comments.size());
		// Robolectric does not launch started activities, so the list screen is built by hand from
		// the very intent the detail page started.
		OrgCommentListActivity list = Robolectric.buildActivity(OrgCommentListActivity.class, all).setup().get();
		assertTrue(Screens.waitForText(list, "环境不错", 5000));
		assertTrue(Screens.waitForText(list, "周末有课吗", 5000));
		list.findViewById(R.id.fl_left_container).performClick();
		assertTrue(list.isFinishing());
	}

	/**
	 * Builds the detail page with an explicit intent carrying only orgId and takes it to resumed.
	 * Its loads start there, so callers must wait before asserting on its views.
	 */
	private static OrgDetailActivity detail(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrgDetailActivity.class);
		intent.putExtra("orgId", id);
		return Robolectric.buildActivity(OrgDetailActivity.class, intent).setup().get();
	}
}
