/*
 * Asks the server to delete a video by id through a Volley GET request, built by NetworkComm with
 * action "deletevideo" and the vid in its data. The outcome is only shown to the user: status 1
 * gives a success toast, any other status a failure toast, and a request error a network toast
 * plus log lines. Nothing is returned to the caller.
 */
package meng.bao.show.cc.cshl.singachina.action;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.ToastBox;
import meng.bao.show.cc.cshl.net.NetworkComm;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteFlip {
	private Context mContext;

	public DeleteFlip(Context context) {
		super();
		mContext = context;
	}

	public void delete(String vid) {
		NetworkComm nc = new NetworkComm(mContext);
		nc.setAction("deletevideo");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("vid", vid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		nc.setData(jsonObject);
		RequestQueue mQueue = Volley.newRequestQueue(mContext);

		// The request URL comes from nc.generate(true), which runs after setAction and setData.
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, nc.generate(true),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getInt("status") == 1) {
								new ToastBox(mContext, R.string.msg_delete_successful, true);
							} else {
								new ToastBox(mContext, R.string.msg_delete_unsuccessful, true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						new ToastBox(mContext, R.string.msg_error_network, true);
						// Timeouts get an extra log line; every error is logged with its text.
						if (arg0 instanceof TimeoutError) {
							Log.e("onErrorResponse", "Time out");
						}
						Log.e("AuthFailureError", arg0.toString());
					}
				});
		mQueue.add(jsonRequest);
		// Each call creates and starts its own queue.
		mQueue.start();
	}

}
