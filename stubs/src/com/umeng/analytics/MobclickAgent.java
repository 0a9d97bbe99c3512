/*
 * Stand-in for the Umeng analytics SDK: the calls the app makes (session, page and event reports)
 * are only logged; nothing is collected or sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	private static boolean debugMode = false;

	private MobclickAgent() {
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void updateOnlineConfig(Context context) {
		log("updateOnlineConfig");
	}

	public static void onResume(Context context) {
		log("onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		log("onPause " + context.getClass().getSimpleName());
	}

	public static void onPageStart(String page) {
		log("onPageStart " + page);
	}

	public static void onPageEnd(String page) {
		log("onPageEnd " + page);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> values) {
		log("onEvent " + eventId + " " + values);
	}

	private static void log(String msg) {
		if (debugMode) {
			Log.d(TAG, msg);
		} else {
			Log.v(TAG, msg);
		}
	}
}
