/*
 * Handles the result of a Weibo OAuth login and turns it into an app login. A valid token is
 * saved, the Weibo profile is fetched on a background thread, and mListener passes the id, name,
 * avatar and gender to register. register posts them to the app's registration endpoint, and on
 * success it stores the returned user as the logged-in user in memory and in the local database.
 * It then broadcasts a page-close intent.
 */
package meng.bao.show.cc.cshl.wbapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.utils.LogUtil;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.controller.broadcast.BroadCastContant;
import meng.bao.show.cc.cshl.data.cache.UserInfo;
import meng.bao.show.cc.cshl.data.config.DbConfig;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.Param;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.json.user.ParseUserInfo;
import meng.bao.show.cc.cshl.utils.tools.DBUtils;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;
import meng.bao.show.cc.cshl.utils.tools.PreferUtil;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;
import meng.bao.show.cc.cshl.wbapi.wbopenapi.AccessTokenKeeper;
import meng.bao.show.cc.cshl.wbapi.wbopenapi.ErrorInfo;
import meng.bao.show.cc.cshl.wbapi.wbopenapi.User;
import meng.bao.show.cc.cshl.wbapi.wbopenapi.UsersAPI;

public class AuthListener implements WeiboAuthListener {
	private static String TAG = AuthListener.class.getSimpleName();

	private Context mContext;
	private Oauth2AccessToken mAccessToken;

	public AuthListener(Context context) {
		this.mContext = context;
	}

	@Override
	public void onCancel() {
		LogFactory.i(TAG, "weibo...取消授权");
	}

	@Override
	public void onComplete(Bundle values) {
		LogFactory.i(TAG, "weibo...完成授权");
		// An invalid session stops the flow here, so neither the token nor any user data is
		// stored.
		mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		LogFactory.e(TAG, "weibo...mAccessToken === " + (mAccessToken.isSessionValid() ? "valid" : "invalid"));
		if (!mAccessToken.isSessionValid()) {
			return;
		}
		// The token is saved before the profile lookup, so it persists even if that lookup or
		// registration fails.
		AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);

		readUserInfo(mAccessToken);
	}

	@Override
	public void onWeiboException(WeiboException e) {
		LogFactory.e(TAG, "weibo..." + e.getMessage());
	}

	/**
	 * Receives the Weibo profile JSON; if it cannot be parsed into a User, the raw response is
	 * shown as a toast instead of registering.
	 */
	private RequestListener mListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				LogUtil.i(TAG, response);
				LogFactory.i(TAG, "weibo...授权回调");
				User user = User.parse(response);
				if (user != null) {
					LogFactory.i(TAG, "weibo...授权回调登陆");
					register(user.id, user.name, user.profile_image_url, user.gender);
				} else {
					ToastUtil.show(mContext, response);
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			ErrorInfo info = ErrorInfo.parse(e.getMessage());
			Toast.makeText(mContext, info.toString(), Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * 第三方账号(微博、微信)注册登录: gender is "m", "f" or other, as Weibo gives it.
	 */
	public void register(String account, String username, String uimage, String gender) {
		// The Weibo user id is sent as the account, and reg_type "1" marks a third-party
		// registration.
		RequestType type = new RequestType(TAG, 0, "user_reg.php");
		Http http = new Http(mContext, "http://m.app.example/mobileserver/", type);

		try {

			http.addParams(new Param("reg_type", "1"));
			http.addParams(new Param("account", account));
			http.addParams(new Param("username", username));
			http.addParams(new Param("uimage", uimage));
			http.addParams(new Param("sex", getSex(gender)));

		} catch (Exception e) {
			e.printStackTrace();
		}

		Http.OnResponseListener lis = new Http.OnResponseListener() {

			@Override
			public void onResponse(String result) {

				if (StringUtil.isEmpty(result)) {
					ToastUtil.show(mContext, R.string.server_data_getexception);
					LogFactory.e(TAG, "no data from server");
					return;
				}

				// The payload is taken out of the response envelope first; checkResult on it
				// returning true is treated as a server error.
				String resultDataString = JsonParser.getData(result);
				boolean isError = JsonParser.checkResult(resultDataString);
				if (isError) {
					ToastUtil.show(mContext, R.string.server_data_getexception);
				} else {
					// The parsed user replaces the app's current user and is marked LOGIN before
					// being written, so the stored row carries the logged-in state.
					meng.bao.show.cc.cshl.data.model.User mUser = (meng.bao.show.cc.cshl.data.model.User) new ParseUserInfo().parseData(resultDataString);
					MengApp.getInstance().setmUser(mUser);
					MengApp.getInstance().getmUser().setState(UserInfo.LOGIN);
					DBUtils	utils = new DBUtils(mContext, DbConfig.DB_NAME);
					utils.insert(MengApp.getInstance().getmUser());
					utils.closeDb();// 关闭

					ToastUtil.show(mContext, PreferUtil.getString(R.string.login_thired_state_success));
					// Pages listening for PAGE_CLOSE close themselves once the third-party login
					// succeeds.
					mContext.sendBroadcast(new Intent(BroadCastContant.PAGE_CLOSE));
				}
			}

			@Override
			public void onErrorResponse(String result) {

			}
		};
		http.setOnResponseListener(lis);
		http.request(1);
	}

	private void readUserInfo(final Oauth2AccessToken mAccessToken) {
		// The profile lookup runs on a new thread; its callbacks arrive on mListener.
		new Thread() {
			@Override
			public void run() {
				UsersAPI mUsersAPI = new UsersAPI(mContext, "YOUR_WEIBO_APP_KEY", mAccessToken);

				// The token's uid must be a decimal number for Long.parseLong to turn it into the
				// numeric id UsersAPI.show takes.
				long uid = Long.parseLong(mAccessToken.getUid());

				mUsersAPI.show(uid, mListener);
			}
		}.start();
	}

	/**
	 * Maps Weibo gender to the server's sex value: "f" gives "0", "m" gives "1", and anything
	 * else, such as "n", gives the fixed fallback string.
	 */
	private String getSex(String gender) {
		String retStrt = "";
		if (gender.equals("f")) {
			retStrt = "0";
		} else if (gender.equals("m")) {
			retStrt = "1";
		} else {
			retStrt = "未知";
		}
		return retStrt;
	}

}
