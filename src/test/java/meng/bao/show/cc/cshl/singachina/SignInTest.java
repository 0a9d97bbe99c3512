/*
 * Tests sign-in by phone and password, by Weibo and by WeChat, plus registration and sign-out,
 * each on a new HomeActivity and server. A sign-in counts as done once SharedPrefsUtil holds a
 * positive "uid" and a non-empty "myname", and the header shows the expected text. A failed
 * attempt leaves "uid" at its default of 0. Weibo's answer is set with ShareSDK.setRunUser.
 * WeChat's answer is chosen by the stub.wechat.user system property and delivered by
 * Screens.wechatAnswer followed by a pause and resume of the activity.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.Screens;
import meng.bao.show.cc.cshl.common.SharedPrefsUtil;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older version's sign-in, registration and sign-out from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	private StandInServer server;
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		server = Screens.startServer();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		// Both third-party settings are process-wide, so they are reset after every test to keep
		// one test's chosen user out of the next.
		ShareSDK.setRunUser(SinaWeibo.NAME, null, null);
		System.clearProperty("stub.wechat.user");
		Screens.stop(server);
	}

	/**
	 * The click is not followed by idling the looper, so this relies on the login, registration or
	 * settings dialog being shown during performClick itself.
	 */
	private Dialog open(int button) {
		home.findViewById(button).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static void type(Dialog dialog, int id, String text) {
		((TextView) dialog.findViewById(id)).setText(text);
	}

	/**
	 * Both values are required, so a stored uid without a name does not count as signed in; the
	 * check is bounded by 10000 ms.
	 */
	private boolean signedIn() throws Exception {
		return Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return SharedPrefsUtil.getValue(home, "uid", 0) > 0
						&& SharedPrefsUtil.getValue(home, "myname", "").length() > 0;
			}
		}, 10000);
	}

	@Test
	public void mobileLoginFillsHeader() throws Exception {
		Screens.loginOld(home, "13800000001", "abc123");
		// The phone account 13800000001 maps to uid 1001, the uid the other test classes use for
		// this login.
		assertEquals(1001, SharedPrefsUtil.getValue(home, "uid", 0));
		assertTrue(Screens.waitForText(home, "小雨", 5000));
		assertEquals("20", ((TextView) home.findViewById(R.id.tv_coin_amount)).getText().toString());
		// Once signed in, the header hides btn_login.
		assertEquals(View.GONE, home.findViewById(R.id.btn_login).getVisibility());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		Dialog login = open(R.id.btn_login);
		type(login, R.id.et_login_email, "13800000001");
		type(login, R.id.et_login_password, "wrong99");
		// No idle here; the idleUntil below runs the main looper while it waits for the error
		// alert.
		login.findViewById(R.id.btn_login_btn_mail).performClick();
		assertTrue(Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		}, 10000));
		assertEquals(home.getString(R.string.msg_error_pwderror),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// uid still reads its default of 0, so nothing from the refused attempt was stored.
		assertEquals(0, SharedPrefsUtil.getValue(home, "uid", 0));
	}

	@Test
	public void weiboLoginRegistersNewUser() throws Exception {
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("name", "微博宝宝");
		info.put("gender", "f");
		info.put("location", "示例市");
		info.put("avatar_large", "http://media.example/img/avatar3.png");
		// setRunUser supplies the Weibo id "wb777" and the profile fields above as the user a
		// Weibo sign-in returns, so the app registers a new account from them.
		ShareSDK.setRunUser(SinaWeibo.NAME, "wb777", info);
		open(R.id.btn_login).findViewById(R.id.btn_login_btn_weibo).performClick();
		assertTrue(signedIn());
		assertTrue(Screens.waitForText(home, "微博宝宝", 5000));
	}

	@Test
	public void wechatLoginSignsInTheSameAccountTwice() throws Exception {
		// The property picks which WeChat user answers; wechatSignIn then does the actual sign-in.
		System.setProperty("stub.wechat.user", "wxcode-tao");
		int uid = wechatSignIn();
		assertTrue(SharedPrefsUtil.getValue(home, "token", "").length() > 0);
		assertTrue(Screens.waitForText(home, "微信桃桃", 5000));

		// Clearing the stored values signs the app out locally; the second WeChat sign-in must
		// return the same uid, so it reuses the account instead of registering another.
		SharedPrefsUtil.clearValue(home);
		assertEquals(uid, wechatSignIn());
	}

	private int wechatSignIn() throws Exception {
		// The WeChat answer arrives through Screens.wechatAnswer, and onPause followed by onResume
		// plays the return from WeChat; signedIn is only checked after that resume.
		open(R.id.btn_login).findViewById(R.id.btn_login_btn_wechat).performClick();
		Screens.wechatAnswer(home);
		home.onPause();
		home.onResume();
		assertTrue(signedIn());
		return SharedPrefsUtil.getValue(home, "uid", 0);
	}

	@Test
	public void wechatLoginWaitsForWechatAndClearsOnReturn() throws Exception {
		open(R.id.btn_login).findViewById(R.id.btn_login_btn_wechat).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		// The click shows a loading dialog at once, and it must stay up until the app comes back
		// from WeChat.
		assertTrue("loading box while WeChat answers", loading.isShowing());
		// no WeChat user set for the run: the sign-in is cancelled
		Screens.wechatAnswer(home);
		home.onPause();
		home.onResume();
		// With no WeChat user set, the resume closes the loading dialog and nothing is stored.
		assertFalse(loading.isShowing());
		assertEquals(0, SharedPrefsUtil.getValue(home, "uid", 0));

		// a code WeChat's open API does not know is refused
		System.setProperty("stub.wechat.user", "wxcode-nobody");
		// Here uid is read straight after wechatAnswer, without a pause and resume, and must still
		// be 0.
		open(R.id.btn_login).findViewById(R.id.btn_login_btn_wechat).performClick();
		Screens.wechatAnswer(home);
		assertEquals(0, SharedPrefsUtil.getValue(home, "uid", 0));
	}

	@Test
	public void mobileRegistrationSignsIn() throws Exception {
		Dialog reg = open(R.id.btn_reg);
		type(reg, R.id.et_reg_mobile, "13900000009");
		type(reg, R.id.et_reg_password, "pass123");
		type(reg, R.id.et_reg_repassword, "pass123");
		reg.findViewById(R.id.btn_reg_submit).performClick();
		assertTrue(signedIn());
		// The header shows the new number masked, keeping its first three and last four digits:
		// 13900000009 becomes 139****0009.
		assertTrue(Screens.waitForText(home, "139****0009", 5000));

		// the new account logs in with its number and password
		SharedPrefsUtil.clearValue(home);
		// After the stored values are cleared, the new number and password are used to log in
		// through loginOld.
		Screens.loginOld(home, "13900000009", "pass123");
	}

	@Test
	public void signOutClearsAndReturnsToSplash() throws Exception {
		Screens.loginOld(home, "13800000001", "abc123");
		open(R.id.btn_setting).findViewById(R.id.btn_setting_signout).performClick();
		// Signing out asks for confirmation; pressing the positive button accepts it, and idling
		// the looper lets the sign-out run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE)
				.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0, SharedPrefsUtil.getValue(home, "uid", 0));
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
		// Besides opening SplashActivity, the intent must carry FLAG_ACTIVITY_CLEAR_TASK, so the
		// screens already open are removed from the task.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}
}
