/*
 * Shows the comment list of one organization, whose details arrive as a JSON array string in the
 * "orgdetails" extra. initialData parses that string into an OrgDetail. If parsing gives one,
 * getCommentList requests the comments for its id and appends each returned object to the list the
 * adapter displays. initialUI wires the back, settings and mute buttons; the mute buttons only
 * flip the ismute flag and swap which button is visible.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.singachina.adapter.OrgCommentListAdapter;
import meng.bao.show.cc.cshl.singachina.dat.OrgComment;
import meng.bao.show.cc.cshl.singachina.dat.OrgDetail;
import meng.bao.show.cc.cshl.singachina.dialog.SettingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgCommentActivity extends Activity {

	private Context context = this;
	private ImageButton btn_mute, btn_unmute, btnBack, btnSetting;
	private boolean ismute = false;
	private Dialog dialog;
	private ListView listView;
	private OrgCommentListAdapter adapter;
	private Intent intent;
	private String details; // Organization data
	/**
	 * The adapter is built over this same list, so adding to it and calling notifyDataSetChanged
	 * refreshes the ListView.
	 */
	private List<OrgComment> commentList;
	private OrgDetail orgDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_comment);
		// initialData must come after setContentView because it looks up the ListView.
		initialData();	
		initialUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void music_pause() {
		if (!ismute) {
		}
	}

	public void music_play() {
		if (!ismute) {
		}
	}

	private void initialData() {
		intent = getIntent();
		details = intent.getExtras().getString("orgdetails");
		commentList = new ArrayList<OrgComment>();
		listView = (ListView) findViewById(R.id.listView_orgComment);
		adapter = new OrgCommentListAdapter(context, commentList, listView);
		listView.setAdapter(adapter);
		// A missing or empty extra skips parsing and the request, leaving an empty list.
		if (details != null && !details.equals("")) {
			orgDetail = parseJson(details);
			Log.d("orgcomment", details);
			// parseJson returns null for an empty array or a parse failure before the first
			// element, and then no request is made.
			if (orgDetail != null) {
				getCommentList();
			}
		}
	}
	
	// Get data from Http response  
	private void getCommentList(){
		Response.Listener<JSONArray> response_comment = new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				OrgComment comment;
				Log.d("orgcomment", response.toString());
				try {
					// Each element needs all fourteen keys; a missing key throws partway through,
					// keeping the comments already added and still refreshing the list in the
					// catch block.
					JSONArray arr = new JSONArray(response.toString());
					for (int i = 0; i < arr.length(); i++) {
						JSONObject temp = (JSONObject) arr.get(i);
						
						comment = new OrgComment();
						comment.setAuditor(temp.getString("auditor"));
						comment.setState(temp.getString("state"));
						comment.setUserid(temp.getString("userid"));
						comment.setPic(temp.getString("pic"));
						comment.setType(temp.getString("type"));
						comment.setZtid(temp.getString("ztid"));
						comment.setIp(temp.getString("ip"));
						comment.setContent(temp.getString("content"));
						comment.setId(temp.getString("id"));
						comment.setUsername(temp.getString("username"));
						comment.setTitle(temp.getString("title"));
						comment.setIntime(temp.getString("intime"));
						comment.setVideo(temp.getString("video"));
						comment.setUser_image(temp.getString("user_image"));
						commentList.add(comment);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
				}
			}
		};
		
		// The Http helper takes the parameter values plus a separate list of keys; here only the
		// organization id is sent.
		Map<String, String> detailParams = new HashMap<String, String>();
		List<String> detailKeys = new ArrayList<String>();
		detailKeys.add("o_id");
		detailParams.put("o_id", orgDetail.getId());
		Http httpRequest = new Http(context, response_comment, detailParams, detailKeys);
		httpRequest.doRequest(5);
	}
	
	private void initialUI() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnSetting = (ImageButton) findViewById(R.id.btn_setting);

		// Built once and reused by every settings tap.
		dialog = new SettingDialog(context, R.style.SettingDialog);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setWindowAnimations(R.style.AnimationDialog);

		btnSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.show();
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_mute = (ImageButton) findViewById(R.id.btn_mute);
		btn_unmute = (ImageButton) findViewById(R.id.btn_unmute);

		// Only one of the two mute buttons is visible at a time; each click swaps them and sets
		// the flag.
		btn_mute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ismute = true;
				btn_mute.setVisibility(View.GONE);
				btn_unmute.setVisibility(View.VISIBLE);
			}
		});

		btn_unmute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ismute = false;
				btn_mute.setVisibility(View.VISIBLE);
				btn_unmute.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Every array element overwrites detail, so for two organizations the second is returned. If a
	 * key is missing, the object built for that element is returned with only the fields set
	 * before the failure.
	 */
	private OrgDetail parseJson(String response){
		OrgDetail detail = null;
		try {
			JSONArray arr = new JSONArray(response);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject temp = (JSONObject) arr.get(i);
				
				detail = new OrgDetail();
				detail.setId(temp.getString("id"));
				detail.setActive_info(temp.getString("active_info"));
				detail.setAddr(temp.getString("addr"));
				detail.setAttestation1(temp.getString("attestation1"));
				detail.setAttestation2(temp.getString("attestation2"));
				detail.setAttestation3(temp.getString("attestation3"));
				detail.setCity(temp.getString("city"));
				detail.setCounty(temp.getString("county"));
				detail.setEdu_video(temp.getString("edu_video"));
				detail.setDescription(temp.getString("description"));
				detail.setHaoping(temp.getString("haoping"));
				detail.setImage(temp.getString("image"));
				detail.setIntime(temp.getString("intime"));
				detail.setJf(temp.getString("jf"));
				detail.setKeyword(temp.getString("keyword"));
				detail.setLatitude(temp.getString("latitude"));
				detail.setLongitude(temp.getString("longitude"));
				detail.setName(temp.getString("name"));
				detail.setOrg_showpic(temp.getString("org_showpic"));
				detail.setPhone(temp.getString("phone"));
				detail.setProvince(temp.getString("province"));
				detail.setSpeciality(temp.getString("speciality"));
				detail.setXy_show(temp.getString("xy_show"));
				detail.setTj_state(temp.getString("tj_state"));

				detail.setTea_number(temp.getString("tea_number"));
				detail.setTea_level(temp.getString("tea_level"));
				detail.setStu_number(temp.getString("stu_number"));
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return detail;
	}
}
