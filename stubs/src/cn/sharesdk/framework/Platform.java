/*
 * Stand-in for ShareSDK's Platform (one social network). No network or client app is involved:
 *  - showUser() is the sign-in: it completes with the user the run set for this platform through
 *    ShareSDK.setRunUser(name, userId, userInfo), and then the platform counts as signed in
 *    (isValid(), getDb().getUserId()); with no user set (the default) it is cancelled.
 *  - share() logs the post and reports success to the listener.
 * Results reach the listener on the main thread; a null listener hears nothing.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private static final String TAG = "ShareSDK";
	private static final Map<String, PlatformDb> dbs = new HashMap<String, PlatformDb>();

	private PlatformActionListener listener;

	protected Platform(Context context) {
	}

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public PlatformDb getDb() {
		synchronized (dbs) {
			PlatformDb db = dbs.get(getName());
			if (db == null) {
				db = new PlatformDb();
				dbs.put(getName(), db);
			}
			return db;
		}
	}

	/** Signed in: a user id is kept for this platform. */
	public boolean isValid() {
		return getDb().getUserId() != null;
	}

	/**
	 * Only logged here; in ShareSDK, true makes sign-in skip the platform's client app and use web
	 * authorisation.
	 */
	public void SSOSetting(boolean disableSSO) {
		Log.v(TAG, getName() + " SSOSetting " + disableSSO);
	}

	/**
	 * The account argument is ignored: the answer is always the run user of this platform, whereas
	 * ShareSDK's showUser asks about that account, with null meaning the signed-in user.
	 */
	public void showUser(String account) {
		final ShareSDK.RunUser user = ShareSDK.runUser(getName());
		if (user != null) {
			getDb().setUserId(user.userId);
		}
		report(new Runnable() {
			@Override
			public void run() {
				if (user != null) {
					listener.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<String, Object>(user.userInfo));
				} else {
					listener.onCancel(Platform.this, ACTION_USER_INFOR);
				}
			}
		});
	}

	public void share(ShareParams params) {
		Log.i(TAG, getName() + " share " + params);
		report(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
			}
		});
	}

	private void report(final Runnable result) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(result);
	}

	/** What to post. */
	public static class ShareParams {
		private final Map<String, Object> values = new HashMap<String, Object>();

		public void setText(String text) {
			values.put("text", text);
		}

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setImageUrl(String imageUrl) {
			values.put("imageUrl", imageUrl);
		}

		public void setShareType(int shareType) {
			values.put("shareType", shareType);
		}

		@Override
		public String toString() {
			return values.toString();
		}
	}
}
