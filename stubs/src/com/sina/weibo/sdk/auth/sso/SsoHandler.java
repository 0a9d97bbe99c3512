/*
 * Stand-in for the Sina Weibo SDK's SSO sign-in handler. No Weibo client or server is involved:
 * authorize() completes or cancels as the run chooses. A run or test calls
 * SsoHandler.setAuthorizeResult(values) with the Bundle the sign-in should hand back ("uid",
 * "access_token", "expires_in"); with none set (the default) the sign-in is cancelled.
 * The result goes straight to the listener, so authorizeCallBack() has nothing left to do.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	private static final String TAG = "SsoHandler";

	private static Bundle authorizeResult;

	private final Activity activity;
	private final String appKey;

	public SsoHandler(Activity activity, String appKey) {
		this.activity = activity;
		this.appKey = appKey;
	}

	/** The values the next sign-ins complete with; null makes them cancel. */
	public static void setAuthorizeResult(Bundle values) {
		authorizeResult = values;
	}

	public void authorize(WeiboAuthListener listener) {
		Log.v(TAG, "authorize " + appKey + " from " + activity.getClass().getSimpleName());
		Bundle values = authorizeResult;
		if (values != null) {
			// The listener runs before authorize() returns, with a copy of the set Bundle; the SDK
			// answers later, once its sign-in screen finishes.
			listener.onComplete(new Bundle(values));
		} else {
			listener.onCancel();
		}
	}

	/** Called from the activity's onActivityResult; the stand-in already reported in authorize(). */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, "authorizeCallBack " + requestCode + "/" + resultCode);
	}
}
