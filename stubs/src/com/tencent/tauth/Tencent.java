/*
 * Stand-in for the Tencent QQ Open SDK's entry point. No QQ client or server is involved: login()
 * completes or cancels as the run chooses. A run or test calls Tencent.setLoginResult(json) with the
 * JSON the sign-in should hand back (e.g. {"openid": "..."}); with none set (the default) the
 * sign-in is cancelled. A completed sign-in makes the session valid until logout().
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {
	private static final String TAG = "Tencent";

	private static JSONObject loginResult;

	private final QQToken token;
	private boolean sessionValid;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		// Makes a new instance, with its own session, on every call; the SDK hands back one shared
		// instance for the same app id.
		return new Tencent(appId);
	}

	/** The answer the next sign-ins complete with; null makes them cancel. */
	public static void setLoginResult(JSONObject result) {
		loginResult = result;
	}

	public boolean isSessionValid() {
		return sessionValid;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		Log.v(TAG, "login " + token.getAppId() + " scope=" + scope);
		JSONObject result = loginResult;
		if (result != null) {
			token.setOpenId(result.optString("openid", null));
			sessionValid = true;
			listener.onComplete(result);
		} else {
			listener.onCancel();
		}
		return 0;
	}

	public QQToken getQQToken() {
		return token;
	}

	public void logout(Context context) {
		sessionValid = false;
		token.setOpenId(null);
	}

	/** Called from the activity's onActivityResult; the stand-in already reported in login(). */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, "onActivityResult " + requestCode + "/" + resultCode);
	}
}
