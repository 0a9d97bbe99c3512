/*
 * Drives PersonalCenterActivity, UserDetailsActivity and ResetUserInfoActivity under Robolectric
 * against a StandInServer started for each test. Each test first logs in through Screens, then
 * builds the screens itself and clicks views by id. It waits on the Screens helpers before
 * checking lists, toasts, started intents, the current MengApp user and the User rows read back
 * with Screens.rows. The static share popup and the default time zone are reset around every test,
 * so nothing one test sets is seen by the next.
 */
package meng.bao.show.cc.cshl.ui.activity.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.Screens;
import meng.bao.show.cc.cshl.data.cache.UserInfo;
import meng.bao.show.cc.cshl.data.model.User;
import meng.bao.show.cc.cshl.data.model.menu.PersonalVideoBean;
import meng.bao.show.cc.cshl.ui.activity.MainPageActivity;
import meng.bao.show.cc.cshl.ui.activity.VideoPlayActivity;
import meng.bao.show.cc.cshl.ui.activity.web.WebBannerShare;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The personal centre and the account settings reached from the drawer's avatar, against the
 * stand-in server: profile, own videos (delete, like, share), following people, and editing the
 * account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PersonalCenterTest {

	/**
	 * Set in setUp and handed to Screens.stop in tearDown, so every test works against its own
	 * instance.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.startServer();
		// one popup per process on a device; here each test has its own application
		ReflectionHelpers.setStaticField(WebBannerShare.class, "mPopwindowShare", null);
	}

	@After
	public void tearDown() throws Exception {
		Screens.stop(server);
		// Passing null makes TimeZone return to the JVM's original default, which undoes the
		// Shanghai zone that ownProfileShowsVideosAndDetails sets.
		TimeZone.setDefault(null);
	}

	/** Own profile shows the header and own videos with their 24-hour times; a video opens; "details" closes it on logout. */
	@Test
	public void ownProfileShowsVideosAndDetails() throws Exception {
		// The expected "05-04 16:00" text depends on the zone the times are formatted in, so the
		// zone is pinned before the profile loads.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		Screens.login("13800000001", "abc123");
		PersonalCenterActivity me = profile("1001");
		ListView list = (ListView) me.findViewById(R.id.plv_content);
		assertTrue(Screens.waitForText(me, "小雨的街舞", 10000));
		// Position 0 is the header, so videos start at index 1, and getChildAt(1) below is the
		// first video's row.
		assertEquals(3, list.getCount()); // header and two videos
		assertTrue(Screens.waitForText(me, "05-04 16:00", 5000)); // the newest, put up at 16:00 Beijing time
		list.getChildAt(1).findViewById(R.id.ll_item_container).performClick();
		Intent play = shadowOf(me).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		// The play intent must carry the clicked row's bean id under the "videoID" extra, not some
		// other video's id.
		assertEquals(((PersonalVideoBean) list.getItemAtPosition(1)).getId(), play.getStringExtra("videoID"));

		// The right title-bar button starts UserDetailsActivity for a result rather than with a
		// plain start.
		me.findViewById(R.id.fl_right_container).performClick();
		Intent details = shadowOf(me).getNextStartedActivityForResult().intent;
		assertEquals(UserDetailsActivity.class.getName(), details.getComponent().getClassName());
		// Sending back RESULT_OK, which UserDetailsActivity sets on logout in
		// accountSettingsAgeAndLogout, must make the profile finish.
		shadowOf(me).receiveResult(details, Activity.RESULT_OK, null);
		assertTrue(me.isFinishing());
	}

	/** Deleting an own video removes it here and on the server. */
	@Test
	public void deleteOwnVideo() throws Exception {
		Screens.login("13800000001", "abc123");
		PersonalCenterActivity me = profile("1001");
		ListView list = (ListView) me.findViewById(R.id.plv_content);
		assertTrue(Screens.waitForText(me, "小雨的街舞", 10000));
		// The id is read before the delete, because the row is gone afterwards.
		String gone = ((PersonalVideoBean) list.getItemAtPosition(1)).getId();
		list.getChildAt(1).findViewById(R.id.ib_delete).performClick();
		// The toast and the count are only checked after this helper returns true; a false result
		// fails the test first.
		assertTrue(Screens.idleUntilQuiet(10000));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, list.getCount());

		// A second activity loads the list again, so the check covers the server and not just the
		// first screen's adapter: there are still two rows (the header plus one video), and the
		// one left has a different id.
		ListView again = (ListView) profile("1001").findViewById(R.id.plv_content);
		assertTrue(Screens.idleUntilQuiet(10000));
		assertEquals(2, again.getCount());
		assertTrue(!gone.equals(((PersonalVideoBean) again.getItemAtPosition(1)).getId()));
	}

	/** Liking a video on someone's profile marks it and counts one more like. */
	@Test
	public void likeFromProfile() throws Exception {
		// The second account views the first user's profile, so the row must hide its delete
		// button but still allow a like.
		Screens.login("13800000002", "abc123");
		PersonalCenterActivity other = profile("1001");
		ListView list = (ListView) other.findViewById(R.id.plv_content);
		assertTrue(Screens.waitForText(other, "小雨的街舞", 10000));
		PersonalVideoBean video = (PersonalVideoBean) list.getItemAtPosition(1);
		// The like count is a decimal string, for example "7" parses to 7, and the button must
		// then read "8".
		int likes = Integer.parseInt(video.getV_dianzan());
		assertEquals("0", video.getIslike());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.ib_delete).getVisibility());
		list.getChildAt(1).findViewById(R.id.fl_like_container).performClick();
		assertTrue(Screens.idleUntilQuiet(10000));
		// This is checked on the bean read before the click, so the like must change that same
		// bean in the adapter.
		assertEquals("1", video.getIslike());
		assertEquals(String.valueOf(likes + 1),
				((TextView) list.getChildAt(1).findViewById(R.id.btn_like)).getText().toString());
	}

	/** Following from the header, then unfollowing from one's own follow list. */
	@Test
	public void followFromHeaderUnfollowFromList() throws Exception {
		Screens.login("13800000001", "abc123");
		PersonalCenterActivity other = profile("1002");
		assertTrue(Screens.waitForText(other, "小星", 10000));
		// The follow button's text shows the follow state, and it must be visible on another
		// user's header.
		TextView follow = (TextView) other.findViewById(R.id.sb_follow);
		assertEquals(View.VISIBLE, follow.getVisibility());
		assertEquals("关注", follow.getText().toString());
		follow.performClick();
		assertTrue(Screens.idleUntilQuiet(10000));
		assertEquals("已关注", follow.getText().toString());

		// On the user's own profile, the follow count comes from a fresh load and must be 1 after
		// the single follow above.
		PersonalCenterActivity me = profile("1001");
		assertTrue(Screens.idleUntilQuiet(10000));
		assertEquals("1", ((TextView) me.findViewById(R.id.tv_follow_sum)).getText().toString());
		// This switches the profile list to followed people, and index 1 is then the first
		// followed user after the header.
		me.findViewById(R.id.ll_follow_container).performClick();
		ListView list = (ListView) me.findViewById(R.id.plv_content);
		assertTrue(Screens.waitForText(me, "小星", 5000));
		TextView rowFollow = (TextView) list.getChildAt(1).findViewById(R.id.sb_follow);
		assertEquals("已关注", rowFollow.getText().toString());
		rowFollow.performClick();
		assertTrue(Screens.idleUntilQuiet(10000));
		assertEquals("关注", rowFollow.getText().toString());
	}

	/** Sharing an own video offers the popup; copy puts the video's share link on the clipboard. */
	@Test
	public void shareOwnVideoCopiesLink() throws Exception {
		Screens.login("13800000001", "abc123");
		// The built activity is thrown away; only its setup is needed before sharing.
		Robolectric.buildActivity(MainPageActivity.class).setup(); // makes the app's share manager
		PersonalCenterActivity me = profile("1001");
		ListView list = (ListView) me.findViewById(R.id.plv_content);
		assertTrue(Screens.waitForText(me, "小雨的街舞", 10000));
		String id = ((PersonalVideoBean) list.getItemAtPosition(1)).getId();
		list.getChildAt(1).findViewById(R.id.fl_share_container).performClick();
		// The latest popup window of the whole application is taken, which is the share popup the
		// click just opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.share_copyimage).performClick();
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(clipboard.getText().toString().endsWith("#http://share.example/video?id=" + id));
	}

	/** The account page shows the user; the birthday sets the age; logout clears the saved user. */
	@Test
	public void accountSettingsAgeAndLogout() throws Exception {
		Screens.login("13800000001", "abc123");
		// Built with no intent extras, so the email it shows can only come from the logged-in
		// user.
		UserDetailsActivity details = Robolectric.buildActivity(UserDetailsActivity.class).setup().get();
		assertTrue(Screens.waitForText(details, "rain@example.com", 5000));
		details.findViewById(R.id.ll_age_container).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a zero-based month, so 0 with day 15 means January 15, six years before
		// the current year.
		int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
		picker.updateDate(year - 6, 0, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.idleUntilQuiet(10000));
		String age = MengApp.getInstance().getmUser().getAge();
		// The age is 5 or 6 depending on whether today is before or after January 15. For example,
		// it is 5 on January 10 and 6 in March, so both leading digits are accepted.
		assertTrue("age " + age, age.startsWith("5") || age.startsWith("6"));
		assertEquals(age, ((TextView) details.findViewById(R.id.tv_age)).getText().toString());

		// Logout asks for confirmation first, and the positive button of the latest AlertDialog
		// confirms it.
		details.findViewById(R.id.btn_exit).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted to the main looper, so the finish, the result code and the cleared
		// user are in place before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(details.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
		assertEquals(UserInfo.LOGOUT, MengApp.getInstance().getmUser().getState());
		// After logout no User row may remain stored.
		assertEquals(0, Screens.rows(User.class, null).size());
	}

	/** Avatar: a picture from the gallery is uploaded and becomes the saved user's avatar. */
	@Test
	public void avatarFromGalleryIsUploaded() throws Exception {
		Screens.login("13800000003", "abc123");
		final UserDetailsActivity details = Robolectric.buildActivity(UserDetailsActivity.class).setup().get();
		details.findViewById(R.id.ll_avatar_container).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.user_details_choose_pic_image).performClick();
		Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
		assertEquals("image/*", pick.getType());

		// A real 120x120 PNG is written to the app's temp cache path, so the uri handed back
		// points to a file that can be decoded.
		File picture = new File(MengApp.getInstance().getTempCachePath(), "picked.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Upload success is seen only through the toast text. Screens.idleUntil gets that check
		// and a 20000 limit, and a false result fails the test.
		assertTrue("uploaded", Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "上传成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 20000));
		String avatar = MengApp.getInstance().getmUser().getImgUrl();
		// The new avatar URL must start with the media host, and the current user and the first
		// stored User row must hold the same value.
		assertTrue(avatar, avatar.startsWith("http://media.example/"));
		assertEquals(avatar, ((User) Screens.rows(User.class, null).get(0)).getImgUrl());
	}

	/** A new name is sent, shown by the server, and copied into the current user and the saved one. */
	@Test
	public void editName() throws Exception {
		Screens.login("13800000001", "abc123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetUserInfoActivity.class);
		// Type 0 opens the editor for the name, with "content" as the current value shown in the
		// edit text.
		intent.putExtra("type", 0);
		intent.putExtra("content", "小雨");
		ResetUserInfoActivity reset = Robolectric.buildActivity(ResetUserInfoActivity.class, intent).setup().get();
		((TextView) reset.findViewById(R.id.reset_userinfo_edittext)).setText("雨点");
		// The right title-bar button sends the edited text, and the activity must finish once the
		// save is done.
		reset.findViewById(R.id.fl_right_container).performClick();
		assertTrue(Screens.idleUntilQuiet(10000));
		assertTrue(reset.isFinishing());
		assertEquals("雨点", MengApp.getInstance().getmUser().getUserName());
		assertEquals("雨点", ((User) Screens.rows(User.class, null).get(0)).getUserName()); // kept for the next start
		// A fresh profile for user 1001 must show the new name as it now comes back from the
		// server.
		assertTrue(Screens.waitForText(profile("1001"), "雨点", 10000));
	}

	/**
	 * Builds a fully set-up PersonalCenterActivity for the user id passed in the "data_id" extra.
	 * It is used both for the logged-in user's own profile and for other users' profiles.
	 */
	private static PersonalCenterActivity profile(String uid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class);
		intent.putExtra("data_id", uid);
		return Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup().get();
	}
}
