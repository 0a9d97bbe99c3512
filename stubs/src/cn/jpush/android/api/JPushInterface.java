/*
 * Stand-in for the JPush push SDK: the intent action and extra names the app's receiver reads, and
 * the activity life-cycle reports, which only log. No push service runs; a run or test that wants a
 * push delivers an intent with these names to the app's receiver itself.
 * The receiver's manifest filter uses ACTION_MESSAGE_RECEIVED and ACTION_NOTIFICATION_OPENED.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	/** Custom message text of a pushed message. */
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	/** The extra JSON that goes with a message or notification. */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static final String TAG = "JPushInterface";

	private JPushInterface() {
	}

	public static void onResume(Context context) {
		Log.v(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.v(TAG, "onPause " + context.getClass().getSimpleName());
	}
}
