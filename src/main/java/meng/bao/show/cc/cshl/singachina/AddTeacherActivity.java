/*
 * Collects a new teacher's name, work age, phone, speciality, introduction and sex on one screen,
 * posts them to the server through Http, and then closes. onCreate wires the views, the settings
 * dialog and the sex popup before it loads the current user, whose uid is read only when
 * submitting. The submit button runs checkEditText, and only when every field is non-empty does
 * subMit copy the inputs into a Teacher and hand it to AddOrg, which builds the request
 * parameters. parseJson pulls a result message from the server reply, the message is shown as a
 * toast, and then the activity finishes.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.singachina.action.UserUtils;
import meng.bao.show.cc.cshl.singachina.dat.Teacher;
import meng.bao.show.cc.cshl.singachina.dat.User;
import meng.bao.show.cc.cshl.singachina.dialog.SettingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddTeacherActivity extends Activity {

	private Context context = this;
	/**
	 * Set to true or false by the mute and unmute buttons in initilaUI.
	 */
	private boolean ismute = false;// 静音
	private ImageButton btn_mute, btn_unmute;
	private ImageButton btnBack;
	private ImageButton btnSetting;
	private Typeface typeFace;
	private TextView title;
	private Button btnSex;
	private Button btnSubmit;
	private EditText teacherName, teacherAge, teacherPhone, teacherSpe,
			teacherIntr;

	/**
	 * Sex code sent as the sex parameter: 1 for male, 0 for female. It starts at 0, so the female
	 * icon shows before any choice, while the button text stays as the layout set it.
	 */
	private int sex = 0;
	private ImageView img_sex;
	private PopupWindow popupWindow;

	private User user;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_teacher);
		this.initilaUI();
		this.initialData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void initialData() {
		// Loaded after the UI is built; the user is not used until AddOrg reads its uid on submit.
		this.user = UserUtils.getUserInfo(context);

	}

	private void initilaUI() {
		this.title = (TextView) findViewById(R.id.title_add_teacher);

		dialog = new SettingDialog(context, R.style.SettingDialog);

		// The dialog is created once here and reused, so each settings tap only shows the same
		// centred, animated dialog again.
		Window window2 = dialog.getWindow();
		window2.setGravity(Gravity.CENTER);
		window2.setWindowAnimations(R.style.AnimationDialog);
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

		// Must run before the sex button can be tapped, because that listener only shows an
		// existing popupWindow; its isShowing check stops a second tap from showing it twice.
		initPopWindow();
		btnSex = (Button) findViewById(R.id.btn_sex);
		btnSex.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (popupWindow != null && !popupWindow.isShowing()) {
					showPopWindow(btnSex);
				}

			}
		});

		teacherName = (EditText) findViewById(R.id.et_teacherName);
		teacherAge = (EditText) findViewById(R.id.et_age);
		teacherPhone = (EditText) findViewById(R.id.et_teacherPhone);
		teacherSpe = (EditText) findViewById(R.id.et_teacherSpe);
		teacherIntr = (EditText) findViewById(R.id.et_intraduction);

		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isOk = checkEditText();
				if (isOk) {
					subMit();
				} else {
					// Any blank field blocks submission and only shows the check-text toast;
					// nothing is sent.
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.check_text), Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		// Mute and unmute work as a pair: each tap sets ismute and swaps which of the two buttons
		// is visible.
		this.btn_mute = (ImageButton) findViewById(R.id.btn_mute);
		this.btn_unmute = (ImageButton) findViewById(R.id.btn_unmute);

		this.btn_mute.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ismute = true;
				btn_mute.setVisibility(View.GONE);
				btn_unmute.setVisibility(View.VISIBLE);

			}
		});

		this.btn_unmute.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ismute = false;
				btn_mute.setVisibility(View.VISIBLE);
				btn_unmute.setVisibility(View.GONE);

			}
		});

		img_sex = (ImageView) findViewById(R.id.img_sex);
		// Shows the icon for the initial sex value 0 before the user opens the popup.
		setSexImage(sex);
	}

	/**
	 * 输入框的检测完整性
	 * */
	@SuppressWarnings("null")
	private boolean checkEditText() {
		// Returns false when any of the five fields is empty. Whitespace counts as filled, so a
		// name of a single space passes.
		boolean isOk = true;
		String tempName = this.teacherName.getText().toString();
		String tempAge = this.teacherAge.getText().toString();
		String tempPhone = this.teacherPhone.getText().toString();
		String tempSpe = this.teacherSpe.getText().toString();
		String tempIntr = this.teacherIntr.getText().toString();
		if (tempName == null || tempAge == null || tempIntr == null
				|| tempPhone == null || tempSpe == null) {
			isOk = false;
		}

		if (tempName.equals("") || tempAge.equals("") || tempIntr.equals("")
				|| tempPhone.equals("") || tempSpe.equals("")) {

			isOk = false;
		}

		return isOk;
	}

	private void subMit() {
		// Age is stored as the raw text of the age field, with no numeric parsing, and sex comes
		// from the popup choice.
		Teacher teacher = new Teacher();
		teacher.setName(teacherName.getText().toString());
		teacher.setPhone(teacherPhone.getText().toString());
		teacher.setAge(teacherAge.getText().toString());
		teacher.setDescription(teacherIntr.getText().toString());
		teacher.setSpe(teacherSpe.getText().toString());
		teacher.setSex(this.sex);
		AddOrg(teacher);
	}

	/**
	 * 添加到后台数据库
	 * */
	private void AddOrg(Teacher teacher) {
		// Runs only on a successful reply: it logs the raw array, toasts the parsed result or the
		// parse-failure text, and finishes the activity in both cases, so the form closes even
		// when parsing fails.
		Response.Listener<JSONArray> response_comment = new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {

				Log.d("addtutor", response.toString());
				String result = parseJson(response.toString());
				if (result != null) {
					Toast.makeText(context, result, Toast.LENGTH_LONG).show();

				} else {
					Toast.makeText(context, "解析失败", Toast.LENGTH_SHORT).show();
				}
				finish();

			}
		};

		// The key list keeps the parameter order next to the map, since HashMap does not iterate
		// in insertion order; both are passed to Http together.
		Map<String, String> detailParams = new HashMap<String, String>();
		List<String> detailKeys = new ArrayList<String>();

		detailKeys.add("t_sc_id");
		// t_sc_id carries the uid of the logged-in user loaded in initialData, and int values are
		// turned into strings by concatenation.
		detailParams.put("t_sc_id", "" + user.getUid());

		detailKeys.add("name");
		detailParams.put("name", teacher.getName());

		detailKeys.add("phone");
		detailParams.put("phone", teacher.getPhone());

		detailKeys.add("workage");
		detailParams.put("workage", teacher.getAge());

		detailKeys.add("speciality");
		detailParams.put("speciality", teacher.getSpe());

		detailKeys.add("description");
		detailParams.put("description", teacher.getDescription());

		detailKeys.add("sex");
		detailParams.put("sex", "" + teacher.getSex());

		Http http = new Http(context, response_comment, detailParams,
				detailKeys);

		http.doRequest(8);
	}

	/**
	 * 展示pop窗口
	 * 
	 * @param parent
	 */
	@SuppressWarnings("deprecation")
	private void showPopWindow(View parent) {

		// The focus and outside-touch flags are set after the popup is shown, and update() applies
		// them to the window that is already showing.
		popupWindow.showAsDropDown(parent);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
		if (popupWindow.isShowing()) {
		}

	}

	/**
	 * 初始化pop窗口
	 * */

	private void initPopWindow() {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popView = layoutInflater.inflate(R.layout.item_popwindow_sex,
				null);
		// Built once, 300 pixels wide and as tall as its content; the male and female buttons
		// below are the only controls that change sex.
		popupWindow = new PopupWindow(popView, 300,
				LayoutParams.WRAP_CONTENT);

		// 点击外置粪可消除pop窗口
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));

		Button male = (Button) popView.findViewById(R.id.btn_male);
		Button female = (Button) popView.findViewById(R.id.btn_female);

		male.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btnSex.setText("男");
				// Male sets 1 and female sets 0, matching setSexImage; each choice updates the
				// button text and the icon and closes the popup.
				sex = 1;
				setSexImage(sex);
				popupWindow.dismiss();
			}
		});

		female.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				btnSex.setText("女");
				sex = 0;
				setSexImage(sex);
				popupWindow.dismiss();
			}
		});

	}

	private void setSexImage(int sex) {
		// Only the codes 1 and 0 are mapped; any other value leaves the current background
		// unchanged.
		if (sex == 1) {
			img_sex.setBackgroundResource(R.drawable.gender_male);
		}
		if (sex == 0) {
			img_sex.setBackgroundResource(R.drawable.gender_female);
		}
	}

	private String parseJson(String json) {
		// Walks every object in the reply array and keeps the result string of the last one, so a
		// reply of two objects with results a and b yields b. An empty array, or a JSON error
		// before any result is read, returns null, which AddOrg reports as a parse failure.
		String result = null;
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject resobj = (JSONObject) arr.get(i);
				result = resobj.getString("result");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}
}
