/*
 * Stand-in for the WeChat SDK: the common base of the answers WeChat sends back to an app. errCode
 * is ErrCode.ERR_OK when the user agreed.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}
}
