/*
 * Stand-in for the Sina Weibo SDK's log helper: writes to the Android log.
 */
package com.sina.weibo.sdk.utils;

import android.util.Log;

public class LogUtil {

	private LogUtil() {
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
