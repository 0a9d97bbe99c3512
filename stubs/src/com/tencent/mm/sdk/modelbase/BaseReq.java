/*
 * Stand-in for the WeChat SDK: the common base of the requests an app sends to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
