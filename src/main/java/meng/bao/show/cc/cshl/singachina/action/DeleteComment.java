/*
 * Builds a NetworkComm request around the comment id, sends it as a Volley GET and reports the
 * outcome only through ToastBox messages on the stored activity. The reply is handled in the
 * listener callbacks, so delete() returns before the server answers.
 */
package meng.bao.show.cc.cshl.singachina.action;

import android.app.Activity;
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

/**
 * Asks the server to delete a comment (action "deletecomment", data {"cid"}); the result is shown
 * only as a toast. Created before the activity's onCreate, so nothing here touches the activity
 * until delete() is called.
 */
public class DeleteComment {
	private Activity mActivity;

	public DeleteComment(Activity activity) {
		super();
		mActivity = activity;
	}

	/**
	 * Each call makes its own NetworkComm and RequestQueue, so two deletions share nothing.
	 * setAction and setData come before generate(true), which builds the URL the GET uses.
	 */
	public void delete(String cid) {
		NetworkComm nc = new NetworkComm(mActivity);
		nc.setAction("deletecomment");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cid", cid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		nc.setData(jsonObject);
		RequestQueue mQueue = Volley.newRequestQueue(mActivity);

		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, nc.generate(true),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Only status 1 counts as success.
							if (response.getInt("status") == 1) {
								new ToastBox(mActivity, R.string.msg_delete_successful, true);
							} else {
								new ToastBox(mActivity, R.string.msg_delete_unsuccessful, true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Every Volley error, timeout or not, gets the same network-error toast; a
						// timeout is also logged.
						new ToastBox(mActivity, R.string.msg_error_network, true);
						if (arg0 instanceof TimeoutError) {
							Log.e("onErrorResponse", "Time out");
						}
						Log.e("AuthFailureError", arg0.toString());
					}
				});
		mQueue.add(jsonRequest);
		mQueue.start();
	}

}
