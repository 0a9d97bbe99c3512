/*
 * Mirrors a server-side push notification setting in a switch. onCreate sends a "setpush" request
 * with m=get on its own Volley queue and shows the loading dialog until the reply or error
 * dismisses it. Only the reply handler attaches the switch's change listener, after setting the
 * switch from the reply. Each later toggle sends m=enable or m=disable on a fresh queue in the
 * same way. Every queue is stopped from its own success or error callback.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.GActivity;
import meng.bao.show.cc.cshl.common.Loadingbox;
import meng.bao.show.cc.cshl.net.NetworkComm;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingNotificationActivity extends GActivity {

	private Dialog loadingbox;
	private Switch switch_notification_service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_notification);
		loadingbox = Loadingbox.createLoadingDialog(this);

		switch_notification_service = (Switch)findViewById(R.id.switch_setting_notification_notificationservice);

		NetworkComm nc = new NetworkComm(this);
		nc.setAction("setpush");
		JSONObject postData = new JSONObject();
		try {
			postData.put("m", "get");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		nc.setData(postData);
		// A queue is created per request and stopped inside that request's callbacks, so it does
		// not keep running after the reply.
		final RequestQueue mQueue = Volley.newRequestQueue(SettingNotificationActivity.this);

		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				nc.generate(true), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						loadingbox.dismiss();
						mQueue.stop();
						System.out.println(response);
						// Only the exact body "1" counts as enabled; any other text, including
						// surrounding whitespace, unchecks the switch.
						if(response.equals("1")){
							switch_notification_service.setChecked(true);
						}else{
							switch_notification_service.setChecked(false);
						}

						// Attaching the listener after setChecked keeps the initial state from
						// sending an enable or disable request. If the get request fails, no
						// listener is attached and toggling sends nothing.
						switch_notification_service.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
								if (isChecked){
									//  Send GET to server
									NetworkComm nc = new NetworkComm(SettingNotificationActivity.this);
									nc.setAction("setpush");
									JSONObject postData = new JSONObject();
									try {
										postData.put("m", "enable");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									nc.setData(postData);
									// This local queue shadows the outer one, so the callbacks
									// below stop the queue that carried this toggle's request.
									final RequestQueue mQueue = Volley.newRequestQueue(SettingNotificationActivity.this);

									StringRequest stringRequest = new StringRequest(Request.Method.GET,
											nc.generate(true), new Response.Listener<String>() {

										@Override
										public void onResponse(String result) {
											loadingbox.dismiss();
											mQueue.stop();
										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError error) {
											loadingbox.dismiss();
											mQueue.stop();
											if (error instanceof TimeoutError) {
												Log.e("onErrorResponse", "Time out");
											}

											Log.e("AuthFailureError", error.toString());
										}
									});
									mQueue.add(stringRequest);
									mQueue.start();

									// The dialog stays up until this request's success or error
									// callback dismisses it.
									loadingbox.show();




								}else{
									//  Send GET to server
									NetworkComm nc = new NetworkComm(SettingNotificationActivity.this);
									nc.setAction("setpush");
									JSONObject postData = new JSONObject();
									try {
										postData.put("m", "disable");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									nc.setData(postData);
									// Same flow as the enable branch, differing only in m=disable.
									final RequestQueue mQueue = Volley.newRequestQueue(SettingNotificationActivity.this);

									StringRequest stringRequest = new StringRequest(Request.Method.GET,
											nc.generate(true), new Response.Listener<String>() {

										@Override
										public void onResponse(String result) {
											loadingbox.dismiss();
											mQueue.stop();
										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError error) {
											loadingbox.dismiss();
											mQueue.stop();
											if (error instanceof TimeoutError) {
												Log.e("onErrorResponse", "Time out");
											}

											Log.e("AuthFailureError", error.toString());
										}
									});
									mQueue.add(stringRequest);
									mQueue.start();

									loadingbox.show();
								}
							}
						});

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadingbox.dismiss();
						mQueue.stop();
						// Timeouts are logged once under their own tag; every error, timeouts
						// included, is then logged with its description.
						if (error instanceof TimeoutError) {
							Log.e("onErrorResponse", "Time out");
						}

						Log.e("AuthFailureError", error.toString());
					}
				});
		mQueue.add(stringRequest);
		mQueue.start();

		loadingbox.show();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rt = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up navigation only finishes this screen, returning to whatever activity launched it.
			finish();
			break;
		default:
			rt = super.onOptionsItemSelected(item);
			break;
		}
		return rt;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
