/*
 * Wraps the Weibo users/show endpoint. A UsersAPI keeps the context, app key and access token it
 * was built with, and each show call turns them plus a uid into request parameters. The GET
 * request then goes to AsyncWeiboRunner, which reports back to the caller's listener.
 */
package meng.bao.show.cc.cshl.wbapi.wbopenapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 微博用户信息接口 (users/show)
 */
public class UsersAPI {
	private static final String API_USERS_SHOW = "https://api.weibo.com/2/users/show.json";

	private Context mContext;
	private String mAppKey;
	private Oauth2AccessToken mAccessToken;

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		this.mContext = context;
		this.mAppKey = appKey;
		this.mAccessToken = accessToken;
	}

	/**
	 * 根据用户ID获取用户信息
	 */
	public void show(long uid, RequestListener listener) {
		WeiboParameters params = new WeiboParameters(mAppKey);
		params.put("access_token", mAccessToken.getToken());
		params.put("uid", uid);
		new AsyncWeiboRunner(mContext).requestAsync(API_USERS_SHOW, params, "GET", listener);
	}
}
