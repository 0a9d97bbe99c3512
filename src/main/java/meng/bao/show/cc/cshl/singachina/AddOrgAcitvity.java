/*
 * Shows a form for a new organization and sends it to the server. onCreate inflates the layout,
 * initilaUI wires the back, settings, submit and mute buttons, and initialData loads the current
 * user, whose uid is later sent as o_sc_id. On submit, checkEditText must pass before subMit
 * copies the five fields into an OrgDetail and AddOrg posts them. The reply's result text is shown
 * as a toast and the screen then closes.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.Listener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.singachina.action.UserUtils;
import meng.bao.show.cc.cshl.singachina.dat.OrgDetail;
import meng.bao.show.cc.cshl.singachina.dat.User;
import meng.bao.show.cc.cshl.singachina.dialog.SettingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddOrgAcitvity extends Activity {
	
	private TextView title;
	private Typeface typeface;
	private ImageButton btnBack,btnSetting;
	private Dialog dialog;
	/**
	 * The activity itself serves as the context for the dialog, the toasts, the user lookup and
	 * the request.
	 */
	private Context context = this;
	private User user;
	private EditText orgName,orgAddr,orgPhone,orgSpe,orgIntr;
	private Button btnSubmit;
	/**
	 * Matches which mute button is visible: true shows btn_unmute, and false shows btn_mute.
	 */
	private boolean ismute = false;
	private ImageButton btn_mute,btn_unmute;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_org);
		// The views are wired before the user is loaded, but a submit can only come after onCreate
		// returns, so user is set by the time AddOrg reads its uid.
		initilaUI();
		initialData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initialData() {
		user = UserUtils.getUserInfo(context);
	}

	private void initilaUI() {
		title = ((TextView) findViewById(R.id.title_add_org));
		// The settings dialog is built once here, centered and animated, and only shown when the
		// settings button is pressed.
		dialog = new SettingDialog(context, R.style.SettingDialog);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.AnimationDialog);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnSetting = (ImageButton) findViewById(R.id.btn_setting);
		btnSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.show();
			}
		});
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// init EditText and button 
		orgName = (EditText)findViewById(R.id.et_orgName);
		orgAddr = (EditText)findViewById(R.id.et_orgAddr);
		orgPhone = (EditText)findViewById(R.id.et_orgPhone);
		orgSpe = (EditText)findViewById(R.id.et_orgSpe);
		orgIntr = (EditText)findViewById(R.id.et_intraduction);
		btnSubmit = (Button)findViewById(R.id.btn_submit); 
		btnSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isOk = checkEditText();
				// A failed check shows the check_text toast and sends nothing, so the form stays
				// open for correction.
				if(isOk){
					subMit();
				}else{
					Toast.makeText(context, context.getResources().getString(R.string.check_text), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// mute button
		btn_mute = (ImageButton)findViewById(R.id.btn_mute);
		btn_unmute = (ImageButton)findViewById(R.id.btn_unmute);
		btn_mute.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ismute = true;
				btn_mute.setVisibility(View.GONE);
				btn_unmute.setVisibility(View.VISIBLE);
			}
		});
		btn_unmute.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ismute = false;
				btn_mute.setVisibility(View.VISIBLE);
				btn_unmute.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * check the content of each EditText
	 */
	private boolean checkEditText(){
		boolean isOk = true;
		String tempName = orgName.getText().toString();
		String tempAddr = orgAddr.getText().toString();
		String tempPhone = orgPhone.getText().toString();
		String tempSpe = orgSpe.getText().toString();
		String tempIntr = orgIntr.getText().toString();
		if(tempName == null || tempAddr == null || tempIntr ==null || tempPhone == null || tempSpe == null){
			isOk = false;
		}
		// Any empty field fails the check; for example, a blank phone number blocks the submit
		// even when the other four fields are filled.
		if(tempName.equals("") || tempAddr.equals("") || tempIntr.equals("") || tempPhone.equals("") || tempSpe.equals("")){
			isOk = false;
		}
		
		return isOk;
	}

	/**
	 * collect the form fields and submit the organization
	 */
	private void subMit(){
		OrgDetail org = new OrgDetail();
		org.setName(orgName.getText().toString());
		org.setAddr(orgAddr.getText().toString());
		org.setSpeciality(orgSpe.getText().toString());
		org.setPhone(orgPhone.getText().toString());
		org.setDescription(orgIntr.getText().toString());
		
		AddOrg(org);	
	}
	
	// send the organization to the server
	private void AddOrg(OrgDetail org){
		// When the reply arrives, the parsed result is shown, or a parse-failure toast if none is
		// found, and the activity finishes in both cases.
		Listener<JSONArray> response_comment = new Response.Listener<JSONArray>() {
				@Override
				public void onResponse(JSONArray response) {
					String result = parseJson(response.toString());
					if(result != null){
						Toast.makeText(context, result, Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(context, "解析失败", Toast.LENGTH_SHORT).show();
					}
					finish();
				}				
		};
		// Each parameter is recorded twice, its value in the map and its name in the list, in the
		// order o_sc_id, name, phone, addr, speciality, description. Both are handed to Http.
		Map<String,String> detailParams = new HashMap<String,String>();
		List<String> detailKeys = new ArrayList<String>();
		// The uid is sent as text, so uid 15 becomes "15".
		detailKeys.add("o_sc_id");detailParams.put("o_sc_id", ""+user.getUid());
		detailKeys.add("name");detailParams.put("name", org.getName());
		detailKeys.add("phone");detailParams.put("phone", org.getPhone());
		detailKeys.add("addr");detailParams.put("addr", org.getAddr());
		detailKeys.add("speciality");detailParams.put("speciality", org.getSpeciality());
		detailKeys.add("description");detailParams.put("description", org.getDescription());
		
		Http http = new Http(context,response_comment,detailParams,detailKeys);
		http.doRequest(7);
	}
	
	/**
	 * Returns the result string of the last array element, so [{"result":"ok"},{"result":"done"}]
	 * gives "done". An empty array or invalid JSON gives null. An element without result ends the
	 * loop and keeps the value read so far.
	 */
	private String parseJson(String json){
		String result = null;
		JSONArray arr = null;
		try {
			arr = new JSONArray(json);
			for(int i = 0; i < arr.length(); i++){
				JSONObject o = (JSONObject) arr.get(i);
				result = o.getString("result");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
