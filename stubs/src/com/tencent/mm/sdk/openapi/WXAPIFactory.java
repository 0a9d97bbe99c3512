/*
 * Stand-in for the WeChat SDK's factory. No WeChat client is involved: the API it makes reports the
 * client as installed and plays it. sendReq() logs the request and accepts it. A sign-in
 * (SendAuth.Req) is answered as the client answers: it starts the app's callback activity
 * <package>.wxapi.WXEntryActivity with the answer, which handleIntent() then hands to the activity's
 * IWXAPIEventHandler. The run chooses the WeChat user with the JVM property
 * -Dstub.wechat.user=<code> (read at each sign-in): the answer carries that code, the key of the
 * user in the stand-in server's wechat_users, and the request's state. With no user set (the
 * default) the answer is "cancelled" (ERR_USER_CANCEL).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
	private static final String TAG = "WXAPIFactory";

	/** The extras of the client's answer, named as the WeChat SDK names them. */
	private static final String COMMAND_TYPE = "_wxapi_command_type";
	private static final String ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String AUTH_CODE = "_wxapi_sendauth_resp_token";
	private static final String AUTH_STATE = "_wxapi_sendauth_resp_state";
	private static final int COMMAND_SENDAUTH = 1;

	private WXAPIFactory() {
	}

	/**
	 * checkSignature is ignored; the SDK, when it is true, checks the WeChat client's signing
	 * certificate.
	 */
	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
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
				// Only a sign-in gets an answer here: a SendMessageToWX.Req never reaches the
				// handler's onResp, while the WeChat client also answers a share by starting
				// WXEntryActivity with a response.
				if (req instanceof SendAuth.Req) {
					answerAuth(context, (SendAuth.Req) req);
				}
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra(COMMAND_TYPE, 0) != COMMAND_SENDAUTH) {
					return false;
				}
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
				resp.code = intent.getStringExtra(AUTH_CODE);
				resp.state = intent.getStringExtra(AUTH_STATE);
				handler.onResp(resp);
				return true;
			}
		};
	}

	/** The client's answer to a sign-in: the code of the run's WeChat user, or a cancel when the run names none. */
	private static void answerAuth(Context context, SendAuth.Req req) {
		String user = System.getProperty("stub.wechat.user", "");
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(COMMAND_TYPE, COMMAND_SENDAUTH);
		intent.putExtra(ERR_CODE, user.isEmpty() ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK);
		if (!user.isEmpty()) {
			intent.putExtra(AUTH_CODE, user);
		}
		intent.putExtra(AUTH_STATE, req.state);
		context.startActivity(intent);
	}
}
