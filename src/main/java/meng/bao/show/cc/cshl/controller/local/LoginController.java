/*
 * Logs a user in by posting the account and password to user_login.php and reading the JSON reply.
 * On success it stores the parsed User in MengApp, registers the device, and reports the LOGIN
 * state to the listener. Logout only reports the LOGOUT state. The state listener must be set
 * before a successful login or any logout, because both call it without a null check.
 */
package meng.bao.show.cc.cshl.controller.local;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

import meng.bao.show.cc.cshl.data.cache.UserInfo;
import meng.bao.show.cc.cshl.data.model.User;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.Param;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.ui.activity.login.LoginActivity;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.json.user.ParseUserInfo;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;
import meng.bao.show.cc.cshl.utils.tools.Util;

/**
 * 登录控制器
 *
 */
public class LoginController implements LoginInterface {

	private static final String TAG = LoginController.class.getSimpleName();
	private Context mContext;
	/**
	 * Receives the integer state parsed from UserInfo.LOGIN or UserInfo.LOGOUT. Those constants
	 * must hold digit strings, or parseInt throws NumberFormatException.
	 */
	private onStateChangeListener mListener;

	public LoginController(Context context) {
		mContext = context;
	}

	@Override
	public boolean isLogin() {
		// Always returns false, whatever the stored user is.
		return false;
	}

	@Override
	public void login(User user) {
		RequestType type = new RequestType("user_login", 0,"user_login.php");
		Http http = new Http(mContext, "http://api.example/mobileserver/", type);
		http.addParams(new Param("reg_type", "0"));
		http.addParams(new Param("account", user.getUid()));
		http.addParams(new Param("pwd", user.getPassWord()));

		http.setOnResponseListener(new Http.OnResponseListener() {

			@Override
			public void onResponse(String result) {
				// An empty reply is shown to the user as a network error. A reply whose code
				// checkResult flags as an error is shown as a wrong account or password.
				if (StringUtil.isEmpty(result)) {
					ToastUtil.show(mContext, "网络异常");
				} else {
					Map<String, String> map = JsonParser.getDataResult(result);
					boolean isError = JsonParser.checkResult(map.get("code"));
					if (isError) {
						ToastUtil.show(mContext, "密码或账号错误");
					} else {
						// 登录成功
						User tempUser = (User) new ParseUserInfo()
								.parseData(map.get("data"));
						// If the user data cannot be parsed, nothing is stored and no state change
						// is reported.
						if (tempUser != null) {
							// 保存到当前用户
							MengApp.getInstance().setmUser(tempUser);
							// 注册设备
							registerDevices(tempUser);
							mListener.onStateChange(Integer
									.parseInt(UserInfo.LOGIN));
						}
					}
				}
			}

			@Override
			public void onErrorResponse(String result) {

			}
		});
		http.request(1);
	}

	/**
	 * Posts the user's uid with an MD5 of the Android ID as the device token. Only empty replies
	 * reach the user, as a toast; transport errors are only logged.
	 */
	private void registerDevices(User tempUser) {
		RequestType type = new RequestType(TAG, 0, "devices.php");
		Http http = new Http(mContext, "http://api.example/mobileserver/", type);
		http.addParams(new Param("uid", tempUser.getUid()));
		http.addParams(new Param("devices_token", Util.getMD5AndroidID()));
		
		http.setOnResponseListener(new Http.OnResponseListener() {
			
			@Override
			public void onResponse(String result) {
				if (StringUtil.isEmpty(result)) {
					ToastUtil.show(mContext, "数据为空");
				}else {
					JsonParser.checkResult(JsonParser.getDataResult(result).get("code"));
				}
			}
			
			@Override
			public void onErrorResponse(String result) {
				LogFactory.i(TAG, result);
			}
		});
		http.request(1);
	}

	@Override
	public boolean logout() {
		// Clears no stored user and sends no request, so this state change is the only effect.
		mListener.onStateChange(Integer.parseInt(UserInfo.LOGOUT));
		return false;
	}

	@Override
	public void showLoginDialog() {
		// Starts LoginActivity from the stored context.
		mContext.startActivity(new Intent(mContext, LoginActivity.class));
	}

	public void setOnStateChangeListener(onStateChangeListener listener) {
		mListener = listener;
	}

	public interface onStateChangeListener {
		public void onStateChange(int state);
	}

	@Override
	public void showLoginActivity() {
		
	}

}
