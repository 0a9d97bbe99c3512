/*
 * Stand-in for ShareSDK's entry point: init/stop only log; getPlatform() gives the stand-in
 * platforms by name. A run or test chooses how a platform sign-in ends with
 * ShareSDK.setRunUser(platformName, userId, userInfo) (null userId: cancel, the default).
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	private static final String TAG = "ShareSDK";

	private static final Map<String, RunUser> runUsers = new HashMap<String, RunUser>();

	private ShareSDK() {
	}

	public static void initSDK(Context context) {
		Log.v(TAG, "initSDK");
	}

	public static void stopSDK(Context context) {
		Log.v(TAG, "stopSDK");
	}

	/** The platform of that name, or null for a platform the stand-in does not have. */
	public static Platform getPlatform(Context context, String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		}
		if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(context);
		}
		return null;
	}

	/** The user the next sign-ins on that platform complete with; a null userId makes them cancel. */
	public static synchronized void setRunUser(String platformName, String userId, Map<String, Object> userInfo) {
		if (userId == null) {
			runUsers.remove(platformName);
		} else {
			runUsers.put(platformName, new RunUser(userId, userInfo));
		}
	}

	static synchronized RunUser runUser(String platformName) {
		return runUsers.get(platformName);
	}

	static class RunUser {
		final String userId;
		final Map<String, Object> userInfo;

		RunUser(String userId, Map<String, Object> userInfo) {
			this.userId = userId;
			this.userInfo = userInfo == null ? new HashMap<String, Object>() : new HashMap<String, Object>(userInfo);
		}
	}
}
