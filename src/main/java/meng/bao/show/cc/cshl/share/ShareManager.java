/*
 * Wraps WeChat and Weibo SDK handles that are created once in the constructor. Both apps are
 * registered there, so every login, share and install check on an instance goes through those two
 * handles. WeChat login and share are fire-and-forget requests whose results come back outside
 * this class. Weibo login keeps its SsoHandler so the caller can pass activity results to it.
 */
package meng.bao.show.cc.cshl.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import meng.bao.show.cc.cshl.utils.tools.LogFactory;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.wbapi.AuthListener;

/**
 * 微博、微信 第三方登录与分享
 */
public class ShareManager {
	private static final String TAG = ShareManager.class.getSimpleName();

	public static final String WB_APP_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

	private IWXAPI mWXApi;
	private IWeiboShareAPI mWeiboShareAPI;
	/**
	 * Made by WBLogin; null until the first Weibo login. The login screen hands its activity
	 * results to it.
	 */
	private SsoHandler mSsoHandler;

	public ShareManager(Context context) {
		// The third argument asks the WeChat SDK to check the app's signature.
		mWXApi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
		mWXApi.registerApp(WX_APP_ID);
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, WB_APP_KEY);
		mWeiboShareAPI.registerApp();
	}

	public boolean isWXInstalled() {
		return mWXApi.isWXAppInstalled();
	}

	public boolean isWBInstalled() {
		return mWeiboShareAPI.isWeiboAppInstalled();
	}

	/**
	 * 微信登录
	 */
	public void WXLogin() {
		SendAuth.Req req = new SendAuth.Req();
		// snsapi_userinfo asks for the user's profile along with the login. state is returned
		// unchanged with the response, so the reply can be matched to this request.
		req.scope = "snsapi_userinfo";
		req.state = "wechat_login";
		mWXApi.sendReq(req);
	}

	/**
	 * 微博登录: the result goes to AuthListener, which registers the Weibo user with the server.
	 */
	public void WBLogin(Activity activity) {
		// A new handler on each call, replacing the one getSsoHandler returned before.
		mSsoHandler = new SsoHandler(activity, WB_APP_KEY);
		mSsoHandler.authorize(new AuthListener(activity));
	}

	public SsoHandler getSsoHandler() {
		return mSsoHandler;
	}

	/**
	 * 微博分享: one post of text (title, text, user name and link) and the picture.
	 */
	public void WBShare(String title, String text, String userName, String url, Bitmap bitmap) {
		StringBuilder sb = new StringBuilder();
		// e.g. title Song, text hi, user kid and url u give "#Song#hi kid u". With empty text and
		// user name the result is "#Song# u".
		sb.append("#").append(title).append("#");
		if (!StringUtil.isEmpty(text)) {
			sb.append(text);
		}
		if (!StringUtil.isEmpty(userName)) {
			sb.append(" ").append(userName);
		}
		sb.append(" ").append(url);

		TextObject textObject = new TextObject();
		textObject.text = sb.toString();
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(bitmap);

		WeiboMultiMessage message = new WeiboMultiMessage();
		message.textObject = textObject;
		message.imageObject = imageObject;

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as the request id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = message;
		// The boolean from sendRequest is only logged, so the caller is not told whether the post
		// was handed over.
		boolean sent = mWeiboShareAPI.sendRequest(request);
		LogFactory.i(TAG, "weibo share sent: " + sent);
	}

	/**
	 * 微信分享: friend is true for a chat (好友), false for Moments (朋友圈). The card shows the
	 * title and description the caller passes; userName is not part of a WeChat card.
	 */
	public void WXShare(boolean friend, String url, String title, String description, String userName, Bitmap bitmap) {
		WXShareWeb(friend, url, title, description, bitmap);
	}

	/**
	 * 微信分享网页: friend is true for a chat (好友), false for Moments (朋友圈).
	 */
	public void WXShareWeb(boolean friend, String url, String title, String description, Bitmap bitmap) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage message = new WXMediaMessage(webpage);
		message.title = title;
		message.description = description;
		// The bitmap becomes the card's small preview image.
		message.setThumbImage(bitmap);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = message;
		// Session posts to a chat, and Timeline posts to Moments.
		req.scene = friend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		boolean sent = mWXApi.sendReq(req);
		LogFactory.i(TAG, "wechat share sent: " + sent);
	}
}
