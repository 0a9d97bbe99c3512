/*
 * Stand-in for the Sina Weibo SDK: the callback type for the answer to a share request.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse baseResponse);
	}
}
