/*
 * Stand-in for the Tencent QQ Open SDK's profile API. No QQ server is asked: getUserInfo() completes
 * with the profile JSON the run sets with UserInfo.setRunUserInfo(json) (keys such as nickname,
 * gender, province, city, figureurl_2); with none set (the default) the call is cancelled.
 */
package com.tencent.connect;

import android.content.Context;
import android.util.Log;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

public class UserInfo {
	private static JSONObject runUserInfo;

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	/** The profile the next calls complete with; null makes them cancel. */
	public static void setRunUserInfo(JSONObject userInfo) {
		runUserInfo = userInfo;
	}

	public void getUserInfo(IUiListener listener) {
		Log.v("UserInfo", "getUserInfo openid=" + token.getOpenId());
		JSONObject userInfo = runUserInfo;
		if (userInfo != null) {
			// Completes before getUserInfo() returns, unlike the SDK, which answers later from its
			// network request.
			listener.onComplete(userInfo);
		} else {
			listener.onCancel();
		}
	}
}
