/*
 * Submits a text comment on a video through a Volley GET request. execComment first checks the
 * text with VerifyEdittext, and only on code 800 builds a NetworkComm "comment" request carrying
 * vid and text, shows the loading dialog and returns 200. The response listener dismisses the
 * dialog and maps the server status to a message, finishing the calling activity on success. Any
 * other verification code is returned unchanged to the caller.
 */
package meng.bao.show.cc.cshl.singachina.action;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.Loadingbox;
import meng.bao.show.cc.cshl.common.Msgbox;
import meng.bao.show.cc.cshl.common.ToastBox;
import meng.bao.show.cc.cshl.common.VerifyEdittext;
import meng.bao.show.cc.cshl.net.NetworkComm;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment {
	private Context mContext;
	private Activity mActivity;
	private Dialog loadingbox;

	public Comment(Context context) {
		super();
		mContext = context;
		// The context is cast to Activity, so a context that is not an Activity throws
		// ClassCastException here.
		mActivity = (Activity) context;
		loadingbox = Loadingbox.createLoadingDialog(mContext);
	}

	/**
	 * Returns the VerifyEdittext code when the text fails that check, or 200 once a request is
	 * queued; 200 means only that it was sent, not what the server answered.
	 */
	public int execComment(String vid, String str_comment) {
		int verify_comment_code = VerifyEdittext.verifyEdittext(706, str_comment, false);
		if (verify_comment_code == 800) {
			NetworkComm nc = new NetworkComm(mContext);
			nc.setAction("comment");
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("vid", vid);
				jsonObject.put("text", str_comment);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			nc.setData(jsonObject);

			RequestQueue mQueue = Volley.newRequestQueue(mContext);
			JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, nc.generate(true),
					new Response.Listener<JSONObject>() {
						public void onResponse(JSONObject response) {
							loadingbox.dismiss();
							try {
								// Status 1 shows the sent toast and closes the activity; 0 and
								// unlisted values show an error box; -1 and -2 show the
								// submit-time and permission toasts.
								switch (Integer.parseInt(response.getString("status"))) {
								case 1:
									new ToastBox(mContext, R.string.msg_comment_sent, true);
									mActivity.finish();
									break;
								case 0:
									new Msgbox(mContext, R.string.msg_error_unknow);
									break;
								case -1:
									new ToastBox(mContext, R.string.msg_error_comment_submittime, true);
									break;
								case -2:
									new ToastBox(mContext, R.string.msg_error_comment_permission, true);
									break;
								default:
									new Msgbox(mContext, R.string.msg_error_unknow);
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError arg0) {
							loadingbox.dismiss();
							// A ParseError shows nothing; every other failure shows the network
							// toast.
							if (!(arg0 instanceof ParseError)) {
								new ToastBox(mContext, R.string.msg_error_network, true);
							}
						}
					});
			mQueue.add(jsonRequest);
			// Each call creates and starts its own request queue.
			mQueue.start();
			// Shown after queuing; both callbacks dismiss it.
			loadingbox.show();
			verify_comment_code = 200;
		}
		return verify_comment_code;
	}

}
