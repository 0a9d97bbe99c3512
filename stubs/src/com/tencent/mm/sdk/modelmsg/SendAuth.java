/*
 * Stand-in for the WeChat SDK: the sign-in request and its answer. The answer carries the code the app
 * trades for an access token at WeChat's open API, and the state of the request.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

	private SendAuth() {
	}

	public static class Req extends BaseReq {
		public String scope;
		public String state;

		@Override
		public String toString() {
			return "SendAuth scope=" + scope + " state=" + state;
		}
	}

	public static class Resp extends BaseResp {
		public String code;
		public String state;
	}
}
