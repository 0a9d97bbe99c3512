/*
 * Robolectric tests for the login screens: password login, Weibo and WeChat login, SMS
 * registration and password reset, all against the server started in setUp. Weibo login is steered
 * through SsoHandler.setAuthorizeResult and AsyncWeiboRunner.setRunResponse, and WeChat through
 * the stub.wechat.user system property and Screens.wechatAnswer. tearDown clears all three so no
 * test sees another's answers. The static helpers build Callable conditions for Screens.idleUntil:
 * finishing, toast and sms, the last of which reads the code the server recorded for a phone. Each
 * result is checked both on MengApp's in-memory user and on the saved User rows.
 */
package meng.bao.show.cc.cshl.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.Screens;
import meng.bao.show.cc.cshl.data.cache.UserInfo;
import meng.bao.show.cc.cshl.data.model.User;
import meng.bao.show.cc.cshl.ui.activity.MainPageActivity;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: login (and a wrong password), Weibo and WeChat login, registration (and a wrong SMS code), password reset. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.startServer();
	}

	@After
	public void tearDown() throws Exception {
		// Passing null removes the set authorize result and the users/show reply.
		SsoHandler.setAuthorizeResult(null);
		AsyncWeiboRunner.setRunResponse("https://api.weibo.com/2/users/show.json", null);
		System.clearProperty("stub.wechat.user");
		Screens.stop(server);
	}

	@Test
	public void loginSavesTheUserAndCloses() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_phone, "13800000001");
		type(login, R.id.et_pwd, "abc123");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue("login screen closes", Screens.idleUntil(finishing(login), 10000));
		User user = MengApp.getInstance().getmUser();
		assertEquals(UserInfo.LOGIN, user.getState());
		// Uid 1001 and the name 小雨 are the server's account for this phone.
		assertEquals("1001", user.getUid());
		assertEquals("小雨", user.getUserName());
		// The first saved User row must be that same account.
		assertEquals("1001", savedUsers().get(0).getUid());
	}

	@Test
	public void wrongPasswordToastsAndStays() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_phone, "13800000001");
		type(login, R.id.et_pwd, "abc124");
		login.findViewById(R.id.btn_login).performClick();
		// abc124 differs from the right password by one character: the error toast shows, the
		// screen stays open and no row is saved.
		assertTrue(Screens.idleUntil(toast("密码或账号错误"), 10000));
		assertFalse(login.isFinishing());
		assertEquals(UserInfo.LOGOUT, MengApp.getInstance().getmUser().getState());
		assertEquals(0, savedUsers().size());
	}

	@Test
	public void weiboLoginRegistersTheWeiboUser() throws Exception {
		// Shaped like a Weibo OAuth result: uid, access_token and expires_in in seconds, here
		// 3600.
		Bundle auth = new Bundle();
		auth.putString("uid", "5001");
		auth.putString("access_token", "wb-token");
		auth.putString("expires_in", "3600");
		SsoHandler.setAuthorizeResult(auth);
		// The profile reply gives gender m, which the user below holds as sex 1; the WeChat user
		// below ends up with 0.
		AsyncWeiboRunner.setRunResponse("https://api.weibo.com/2/users/show.json", "{\"id\":\"5001\",\"name\":\"微博宝宝\","
				+ "\"profile_image_url\":\"http://media.example/img/avatar3.png\",\"gender\":\"m\"}");
		// the main screen makes the share manager; its "me" button opens the login screen
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.fl_left_container).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		// One tap runs the authorize step, the profile request and the server registration, after
		// which page_close closes the login screen.
		login.findViewById(R.id.ib_wb_login).performClick();
		assertTrue("login screen closed by page_close", Screens.idleUntil(finishing(login), 10000));
		User user = MengApp.getInstance().getmUser();
		assertEquals(UserInfo.LOGIN, user.getState());
		assertEquals("微博宝宝", user.getUserName());
		assertEquals("1", user.getSex());
		assertNotNull(user.getToken());
		assertEquals("微博宝宝", savedUsers().get(0).getUserName());
	}

	@Test
	public void wechatLoginRegistersTheWechatUserOnce() throws Exception {
		// Names the WeChat user the stub answers with; the button tap is followed by
		// Screens.wechatAnswer on the same screen.
		System.setProperty("stub.wechat.user", "wxcode-tao");
		ActivityController<MainPageActivity> mainPage = Robolectric.buildActivity(MainPageActivity.class).setup();
		MainPageActivity main = mainPage.get();
		main.findViewById(R.id.fl_left_container).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		login.findViewById(R.id.ib_wx_login).performClick();
		Screens.wechatAnswer(login);
		assertTrue("login screen closed by page_close", Screens.idleUntil(finishing(login), 10000));
		User user = MengApp.getInstance().getmUser();
		assertEquals(UserInfo.LOGIN, user.getState());
		assertEquals("微信桃桃", user.getUserName());
		assertEquals("0", user.getSex());
		assertEquals("微信桃桃", savedUsers().get(0).getUserName());

		// back on the main screen, its session check keeps the user
		mainPage.pause().resume();
		assertTrue(Screens.idleUntilQuiet(10000));
		assertEquals("微信桃桃", ((TextView) main.findViewById(R.id.dm_menu).findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals(UserInfo.LOGIN, MengApp.getInstance().getmUser().getState());

		// the same WeChat user signs in to the same account
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.findViewById(R.id.ib_wx_login).performClick();
		Screens.wechatAnswer(again);
		assertTrue(Screens.idleUntil(finishing(again), 10000));
		// A second WeChat login as the same user must land on the uid made the first time, not a
		// new account.
		assertEquals(user.getUid(), MengApp.getInstance().getmUser().getUid());
	}

	@Test
	public void registerWithTheSmsCodeLogsIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		RegisterActivity register = openRegister(login, "13900000009");
		// server.smsCode gives the code the server sent to that phone, so the right code is typed.
		type(register, R.id.et_code, server.smsCode("13900000009"));
		type(register, R.id.et_pwd, "abc123");
		register.findViewById(R.id.btn_register).performClick();
		assertTrue("register screen closes", Screens.idleUntil(finishing(register), 10000));
		assertTrue("login screen closed by page_close", Screens.idleUntil(finishing(login), 5000));
		assertEquals(UserInfo.LOGIN, MengApp.getInstance().getmUser().getState());
		User saved = savedUsers().get(0);
		// The new name is 用户 plus the phone's last four digits, so 13900000009 gives 用户0009; the
		// saved password is empty.
		assertEquals("用户0009", saved.getUserName());
		assertEquals("", saved.getPassWord());
		// the main screen's session check keeps the new user logged in
		Robolectric.buildActivity(MainPageActivity.class).setup();
		assertTrue(Screens.idleUntilQuiet(10000));
		assertEquals(UserInfo.LOGIN, MengApp.getInstance().getmUser().getState());
		assertEquals(saved.getUid(), savedUsers().get(0).getUid());
	}

	@Test
	public void registerWithAWrongSmsCodeToastsAndStays() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		RegisterActivity register = openRegister(login, "13900000008");
		// Types whichever of 1111 and 2222 is not the real code, so the code is wrong in every
		// case.
		type(register, R.id.et_code, "1111".equals(server.smsCode("13900000008")) ? "2222" : "1111");
		type(register, R.id.et_pwd, "abc123");
		register.findViewById(R.id.btn_register).performClick();
		assertTrue(Screens.idleUntil(toast("验证码错误"), 10000));
		assertFalse(register.isFinishing());
		assertEquals(UserInfo.LOGOUT, MengApp.getInstance().getmUser().getState());
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_forgot_pwd).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		ForgotPwdActivity forgot = Robolectric.buildActivity(ForgotPwdActivity.class, next).setup().get();
		type(forgot, R.id.et_phone, "13800000002");
		forgot.findViewById(R.id.btn_send).performClick();
		assertTrue("code sent", Screens.idleUntil(sms("13800000002"), 10000));
		type(forgot, R.id.et_code, server.smsCode("13800000002"));
		forgot.findViewById(R.id.btn_confirm).performClick();

		// Confirming the code starts ResetPwdActivity with the phone in its extras.
		Intent resetIntent = shadowOf(forgot).getNextStartedActivity();
		assertEquals("13800000002", resetIntent.getStringExtra("phone"));
		ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, resetIntent).setup().get();
		type(reset, R.id.et_pwd, "xyz789");
		type(reset, R.id.et_pwd_confirm, "xyz789");
		reset.findViewById(R.id.btn_confirm).performClick();
		assertTrue("reset screen closes", Screens.idleUntil(finishing(reset), 10000));
		// The reset screen ends with result code 1; passing that back to the forgot screen makes
		// it finish too.
		assertEquals(1, shadowOf(reset).getResultCode());
		shadowOf(forgot).receiveResult(resetIntent, shadowOf(reset).getResultCode(), null);
		assertTrue("forgot screen closes too", forgot.isFinishing());

		// The new password now signs in and gives uid 1002.
		Screens.login("13800000002", "xyz789");
		assertEquals("1002", MengApp.getInstance().getmUser().getUid());
	}

	private RegisterActivity openRegister(LoginActivity login, String phone) throws Exception {
		login.findViewById(R.id.btn_register).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
		type(register, R.id.et_phone, phone);
		register.findViewById(R.id.btn_send_code).performClick();
		// Waits until the server holds a code for phone, so the caller can read it at once.
		assertTrue("code sent", Screens.idleUntil(sms(phone), 10000));
		return register;
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	@SuppressWarnings("unchecked")
	private static List<User> savedUsers() {
		return (List<User>) Screens.rows(User.class, null);
	}

	private Callable<Boolean> sms(final String phone) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return server.smsCode(phone) != null;
			}
		};
	}

	/**
	 * Package-visible and static, so other tests in this package can use it.
	 */
	static Callable<Boolean> finishing(final Activity activity) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	/**
	 * Compares with the latest toast only, so a matching toast followed by another one does not
	 * count.
	 */
	static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}
}
