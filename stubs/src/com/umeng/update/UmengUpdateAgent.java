/*
 * Stand-in for the Umeng update SDK: update(Context) would ask the vendor's service for a newer
 * APK; here it only logs and never offers an update.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	private UmengUpdateAgent() {
	}

	public static void update(Context context) {
		Log.v("UmengUpdateAgent", "update check skipped (stand-in)");
	}
}
