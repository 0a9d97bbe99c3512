/*
 * Stand-in for the WeChat SDK's factory. No WeChat client is involved: the API it makes reports the
 * client as installed (the stand-in plays it) and sendReq() only logs the request and accepts it.
 * WeChat answers an app through the app's own callback activity, which neither version of this app
 * has, so no answer follows.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	private static final String TAG = "WXAPIFactory";

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				Log.v(TAG, "registerApp " + id);
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Log.i(TAG, appId + " sendReq " + req);
				return true;
			}
		};
	}
}
