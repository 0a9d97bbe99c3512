/*
 * Stands in for the Qiniu SDK (qiniu-android-sdk): called once an upload ends, on the main thread.
 */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
	/** response is the upload host's JSON reply ({hash, key}), or null when there was none. */
	void complete(String key, ResponseInfo info, JSONObject response);
}
