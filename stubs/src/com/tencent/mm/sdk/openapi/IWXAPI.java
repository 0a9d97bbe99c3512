/*
 * Stand-in for the WeChat SDK: the API object WXAPIFactory makes.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);

	/** Hands the answer WeChat started the app's callback activity with to the handler; false if the intent holds none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
