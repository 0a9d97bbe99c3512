/*
 * Stand-in for the Sina Weibo SDK's request runner. It reaches no Weibo server: the answer to an API
 * (named by its address, e.g. "https://api.weibo.com/2/users/show.json") is the text the run sets with
 * AsyncWeiboRunner.setRunResponse(api, body). With no answer set the listener gets a WeiboException
 * whose message is a Weibo-style JSON error. The listener is called on the main thread.
 */
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AsyncWeiboRunner {
	private static final String TAG = "AsyncWeiboRunner";

	private static final Map<String, String> runResponses = new HashMap<String, String>();

	public AsyncWeiboRunner(Context context) {
	}

	/** Sets (or with null removes) the answer the stand-in gives to the API address api. */
	public static synchronized void setRunResponse(String api, String body) {
		if (body == null) {
			runResponses.remove(api);
		} else {
			runResponses.put(api, body);
		}
	}

	private static synchronized String runResponse(String api) {
		return runResponses.get(api);
	}

	public void requestAsync(final String api, WeiboParameters params, String httpMethod, final RequestListener listener) {
		Log.v(TAG, httpMethod + " " + api + " " + params);
		final String body = runResponse(api);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (body != null) {
					listener.onComplete(body);
				} else {
					listener.onWeiboException(new WeiboException(error(api)));
				}
			}
		});
	}

	private static String error(String api) {
		JSONObject json = new JSONObject();
		try {
			json.put("error", "no answer set for this run");
			json.put("error_code", "-1");
			json.put("request", api);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json.toString();
	}
}
