/*
 * Handles WeChat's sign-in callback in a short-lived activity. onCreate hands the intent to the
 * WeChat API, and onResp trades the authorization code for access_token and openid. That answer
 * triggers a userinfo request, and mUserInfoListener passes the profile to one of two sign-in
 * paths chosen by the saved state. Any cancel, error reply or network failure finishes the
 * activity.
 */
package meng.bao.show.cc.cshl.wxapi;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import meng.bao.show.cc.cshl.net.MyVolley;
import meng.bao.show.cc.cshl.share.ShareManager;
import meng.bao.show.cc.cshl.singachina.action.UserManagement;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;
import meng.bao.show.cc.cshl.wbapi.AuthListener;

/**
 * 微信登录回调: WeChat answers the sign-in of both versions here. The code is traded for the access
 * token and openid, then for the user info, through WeChat's open API; the request's state tells
 * which version asked (HomeActivity.wechatSignIn or ShareManager.WXLogin).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = WXEntryActivity.class.getSimpleName();

	private static final String WX_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
	private static final String WX_API = "https://api.weixin.qq.com/sns/";
	/** The state of the older version's request (HomeActivity.wechatSignIn). */
	private static final String STATE_SINGACHINA = "wechat_sdk_singachina";

	private String mState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// request() adds to MyVolley's queue, so the queue is set up before any WeChat response
		// can be handled.
		MyVolley.init(this);
		IWXAPI api = WXAPIFactory.createWXAPI(this, ShareManager.WX_APP_ID, false);
		// When handleIntent reports the intent unhandled, no callback will come to end the
		// activity, so it ends here.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode != BaseResp.ErrCode.ERR_OK || !(resp instanceof SendAuth.Resp)) {
			LogFactory.i(TAG, "wechat...取消授权 " + resp.errCode);
			finish();
			return;
		}
		// Kept in a field because the state is read only two requests later, in mUserInfoListener.
		mState = ((SendAuth.Resp) resp).state;
		request(WX_API + "oauth2/access_token?appid=" + ShareManager.WX_APP_ID + "&secret=" + WX_APP_SECRET
				+ "&code=" + Uri.encode(((SendAuth.Resp) resp).code) + "&grant_type=authorization_code",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The second request's URL is built from the first reply; Uri.encode stops
						// characters in the token or openid from breaking the query string.
						request(WX_API + "userinfo?access_token=" + Uri.encode(response.optString("access_token"))
								+ "&openid=" + Uri.encode(response.optString("openid")), mUserInfoListener);
					}
				});
	}

	private Response.Listener<JSONObject> mUserInfoListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			String openid = response.optString("openid");
			String nickname = response.optString("nickname");
			int sex = response.optInt("sex"); // 1 男, 2 女, 0 未知
			String headimgurl = response.optString("headimgurl");
			LogFactory.i(TAG, "wechat...授权回调登陆 " + mState);
			if (STATE_SINGACHINA.equals(mState)) {
				// The location is province and city joined with no separator.
				new UserManagement(WXEntryActivity.this).checkAndSignIn(936, openid, nickname, sex,
						response.optString("province") + response.optString("city"), headimgurl);
			} else {
				new AuthListener(getApplicationContext()).register(openid, nickname, headimgurl,
						sex == 1 ? "m" : sex == 2 ? "f" : "");
				finish();
			}
		}
	};

	/**
	 * GET of WeChat's open API; a refusal ({errcode, errmsg}) or no answer ends the sign-in.
	 */
	private void request(String url, final Response.Listener<JSONObject> listener) {
		MyVolley.getRequestQueue().add(new JsonObjectRequest(Request.Method.GET, url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A successful HTTP answer can still carry an error object, so errcode is
						// checked before the caller's listener runs; both access_token and
						// userinfo go through here, so a failure at either step ends the activity.
						if (response.has("errcode")) {
							LogFactory.e(TAG, "wechat..." + response.optString("errmsg"));
							finish();
						} else {
							listener.onResponse(response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogFactory.e(TAG, "wechat..." + error);
						finish();
					}
				}));
	}
}
