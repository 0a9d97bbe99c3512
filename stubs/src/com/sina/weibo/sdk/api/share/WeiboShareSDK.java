/*
 * Stand-in for the Sina Weibo SDK's share entry point. No Weibo client is involved: the API it makes
 * reports the client as installed (the stand-in plays it), and sendRequest() only logs the post and
 * accepts it.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.util.Log;

public class WeiboShareSDK {
	private static final String TAG = "WeiboShareSDK";

	private WeiboShareSDK() {
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean isWeiboAppInstalled() {
				return true;
			}

			@Override
			public boolean registerApp() {
				Log.v(TAG, "registerApp " + appKey);
				return true;
			}

			@Override
			public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
				// No BaseResponse ever follows, unlike the SDK, where the Weibo client answers the
				// request.
				Log.i(TAG, "share " + request.transaction + ": " + request.multiMessage);
				return true;
			}
		};
	}
}
