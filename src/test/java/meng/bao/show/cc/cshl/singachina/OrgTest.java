/*
 * Robolectric tests for the organisation tab of HomeActivity and the screens it leads to: org
 * detail, comments, photo gallery, picture viewer, and adding an org or a teacher from the user
 * page. setUp starts the server and a fresh HomeActivity for each test, and tearDown stops the
 * server. Each next screen is built from the intent the previous screen recorded, taken with
 * getNextStartedActivity, so every hop consumes the intent its tap produced. Waits for
 * server-filled views go through Screens.idleUntil, by way of the started and filled helpers.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.Screens;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older version's organisation tab: the grid, an organisation's detail, comments, photos; adding one. */
@RunWith(RobolectricTestRunner.class)
public class OrgTest {

	private StandInServer server;
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		server = Screens.startServer();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		Screens.stop(server);
	}

	/**
	 * Idling the main looper runs what the click posted before the caller checks the result.
	 */
	private static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits until from has recorded a started intent, then removes and returns it; peek inside the
	 * loop leaves the intent in place until the wait is over.
	 */
	private static Intent started(final Activity from) throws Exception {
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		}, 10000));
		return shadowOf(from).getNextStartedActivity();
	}

	/**
	 * True once view has an adapter with exactly count items; a missing adapter or any other count
	 * runs out the 10000 limit and gives false.
	 */
	private static boolean filled(final AdapterView<?> view, final int count) throws Exception {
		return Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return view.getAdapter() != null && view.getAdapter().getCount() == count;
			}
		}, 10000);
	}

	/** Opens the organisation tab and taps the first organisation of its grid. */
	private OrgDetailActivity openFirstOrg() throws Exception {
		click(((RadioGroup) home.findViewById(R.id.tabs_rg)).getChildAt(3));
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		// The grid holds two orgs from the server; index 0 is the one the detail tests check.
		assertTrue(filled(grid, 2));
		shadowOf(grid).performItemClick(0);
		return Robolectric.buildActivity(OrgDetailActivity.class, started(home)).setup().get();
	}

	@Test
	public void detailShowsOrgVideosCommentsAndPhotos() throws Exception {
		OrgDetailActivity org = openFirstOrg();
		assertEquals("星光艺术中心", ((TextView) org.findViewById(R.id.org_name)).getText().toString());
		assertEquals("示例市中心路1号", ((TextView) org.findViewById(R.id.tv_location)).getText().toString());
		// For this org the purple star shows and the cyan one is gone.
		assertEquals(View.VISIBLE, org.findViewById(R.id.img_star_purple).getVisibility());
		assertEquals(View.GONE, org.findViewById(R.id.img_star_cyan).getVisibility());
		assertTrue(Screens.waitForText(org, "老师很耐心", 10000));
		assertTrue(Screens.waitForText(org, "环境不错", 10000));
		assertTrue(filled((AdapterView<?>) org.findViewById(R.id.horizontalListView), 1));
		assertTrue(Screens.waitForText(org, "2", 10000));

		// The phone view dials the org's own number, while btn_consultation dials the app-wide
		// phone_num string.
		click(org.findViewById(R.id.phone));
		Intent dial = shadowOf(org).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01000000001", dial.getDataString());
		click(org.findViewById(R.id.btn_consultation));
		assertEquals("tel:" + org.getString(R.string.phone_num), shadowOf(org).getNextStartedActivity().getDataString());

		// Tapping the single video item starts PlayVideoActivity with that video's URL.
		shadowOf((AdapterView<?>) org.findViewById(R.id.horizontalListView)).performItemClick(0);
		Intent play = shadowOf(org).getNextStartedActivity();
		assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("http://media.example/orgvideo/ov1.mp4", play.getStringExtra("videourl"));
	}

	@Test
	public void seeAllCommentsListsThem() throws Exception {
		OrgDetailActivity org = openFirstOrg();
		click(org.findViewById(R.id.tv_lookForAll));
		OrgCommentActivity comments = Robolectric.buildActivity(OrgCommentActivity.class,
				shadowOf(org).getNextStartedActivity()).setup().get();
		assertTrue(filled((ListView) comments.findViewById(R.id.listView_orgComment), 2));
		assertTrue(Screens.waitForText(comments, "家长乙", 5000));
	}

	@Test
	public void logoOpensPhotoGallery() throws Exception {
		final OrgDetailActivity org = openFirstOrg();
		final TextView count = (TextView) org.findViewById(R.id.tv_photoCount);
		// Waits for tv_photoCount to read 2, so the photo list has loaded before the logo is
		// tapped and the gallery can expect two items.
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return count.getText().toString().equals("2");
			}
		}, 10000));
		click(org.findViewById(R.id.org_photo));
		ShowPhotosActivity photos = Robolectric.buildActivity(ShowPhotosActivity.class,
				shadowOf(org).getNextStartedActivity()).setup().get();
		assertTrue(filled((Gallery) photos.findViewById(R.id.gallery_photos), 2));
	}

	@Test
	public void pictureViewerStepsOnByASwipe() throws Exception {
		ImageSwicherActivity viewer = Robolectric.buildActivity(ImageSwicherActivity.class,
				new Intent().putExtra("orgphotos", "[]")).setup().get();
		ImageSwitcher switcher = (ImageSwitcher) viewer.findViewById(R.id.imageSwicher);
		long now = SystemClock.uptimeMillis();
		// A swipe sent as down at x 300 and up at x 100 on the same y: a 200-pixel move to the
		// left.
		switcher.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 50, 0));
		switcher.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 50, 0));
		// After the swipe the switcher's current image must have been created from btn_jgrz_click.
		assertEquals(R.drawable.btn_jgrz_click,
				shadowOf(((ImageView) switcher.getCurrentView()).getDrawable()).getCreatedFromResId());
	}

	/** Signs in and opens my own user page from the header photo. */
	private UserInfoActivity myPage() throws Exception {
		// Adding an org or teacher needs a signed-in user; the header photo then opens
		// UserInfoActivity.
		Screens.loginOld(home, "13800000001", "abc123");
		click(home.findViewById(R.id.home_UserPhoto));
		return Robolectric.buildActivity(UserInfoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/**
	 * Sets a field by id through TextView, which EditText extends.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void addOrgNeedsAllFieldsAndListsTheNewOrg() throws Exception {
		UserInfoActivity me = myPage();
		click(me.findViewById(R.id.btn_addOrg));
		AddOrgAcitvity add = Robolectric.buildActivity(AddOrgAcitvity.class, shadowOf(me).getNextStartedActivity())
				.setup().get();
		type(add, R.id.et_orgName, "彩虹画室");
		click(add.findViewById(R.id.btn_submit));
		// With only the name filled, submit shows the check_text toast.
		assertEquals(add.getString(R.string.check_text), ShadowToast.getTextOfLatestToast());

		type(add, R.id.et_orgAddr, "示例市东路3号");
		type(add, R.id.et_orgPhone, "01000000009");
		type(add, R.id.et_orgSpe, "美术");
		type(add, R.id.et_intraduction, "少儿绘画");
		click(add.findViewById(R.id.btn_submit));
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "提交成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10000));
		// A successful submit finishes the add screen.
		assertTrue(add.isFinishing());

		click(((RadioGroup) home.findViewById(R.id.tabs_rg)).getChildAt(3));
		// The org tab then lists the new org by name, read back from the server.
		assertTrue(Screens.waitForText(home, "彩虹画室", 10000));
	}

	@Test
	public void addTeacherWithChosenSex() throws Exception {
		UserInfoActivity me = myPage();
		click(me.findViewById(R.id.btn_addTeacher));
		AddTeacherActivity add = Robolectric.buildActivity(AddTeacherActivity.class,
				shadowOf(me).getNextStartedActivity()).setup().get();
		type(add, R.id.et_teacherName, "王老师");
		type(add, R.id.et_age, "8");
		type(add, R.id.et_teacherPhone, "13800000088");
		type(add, R.id.et_teacherSpe, "钢琴");
		type(add, R.id.et_intraduction, "耐心细致");
		click(add.findViewById(R.id.btn_sex));
		// btn_sex opens a popup window; the latest one the application recorded holds the male and
		// female choices.
		PopupWindow sex = shadowOf(add.getApplication()).getLatestPopupWindow();
		click(sex.getContentView().findViewById(R.id.btn_male));
		click(add.findViewById(R.id.btn_submit));
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "提交成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10000));
		assertTrue(add.isFinishing());
	}
}
