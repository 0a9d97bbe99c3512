/*
 * Stand-in for the Sina Weibo SDK: the answer to a share request, as IWeiboHandler.Response gets
 * it. errCode: 0 success, 1 cancelled, 2 failed.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
}
