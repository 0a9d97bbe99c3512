package meng.bao.show.cc.cshl.utils.tools;

import android.util.Log;

/**
 * 日志工具，DEBUG 为 false 时 d/i 不输出，e 总是输出
 */
public class LogFactory {

	public static boolean DEBUG = true;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
