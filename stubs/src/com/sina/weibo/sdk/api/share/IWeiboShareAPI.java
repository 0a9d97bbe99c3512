/*
 * Stand-in for the Sina Weibo SDK: the share API that WeiboShareSDK.createWeiboAPI returns.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
	boolean isWeiboAppInstalled();

	boolean registerApp();

	boolean sendRequest(SendMultiMessageToWeiboRequest request);
}
