/*
 * Stand-in for the WeChat SDK: the handler IWXAPI.handleIntent gives WeChat's requests (onReq) and
 * answers (onResp) to. The stand-in sends the app answers only.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
