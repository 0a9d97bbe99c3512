/*
 * Edits a user profile: onCreate fills the form from the launching intent's extras, including a
 * name, a photo URL, a gender code, an email, a birthday in Unix seconds as a string and an
 * encoded photo. The birthday field always holds seconds. update_birthday turns it into an age
 * label and rebuilds the date picker, and the picker listener writes new seconds back and calls
 * update_birthday again. A new photo comes back through onActivityResult, first as a picked image
 * that is sent on to a crop activity, then as the cropped bitmap kept in thumbnail. Save passes
 * the form to UpdateProfile and shows a message for some of its failure codes.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.Choosephoto;
import meng.bao.show.cc.cshl.common.DateUtils;
import meng.bao.show.cc.cshl.common.Msgbox;
import meng.bao.show.cc.cshl.net.MyVolley;
import meng.bao.show.cc.cshl.singachina.action.UpdateProfile;

public class EditMyProfileActivity extends Activity {
	private EditText tv_uname, tv_original_pwd, tv_new_pwd, tv_renew_pwd ;
	private TextView tv_age;
	private RadioGroup tv_ugender;
	private RadioButton tv_ugender_male, tv_ugender_female;
	private NetworkImageView niv_uphoto;
	/**
	 * Built by update_birthday, which must run before the age label can be clicked.
	 */
	private DatePickerDialog dpd;

	private Button btn_save, btn_cancel;

	/**
	 * birthday is a decimal count of Unix seconds, passed to UpdateProfile as it stands.
	 */
	private String uname, birthday;
	private int gender;
	private String gender_text;
	private String location;
	private String email;
	private String uphoto;
	private Bitmap uphoto_bitmap;
	/**
	 * Holds the cropped bitmap or the one restored from saved state, and is null until then.
	 */
	private Bitmap thumbnail;
	private TextView userinfo_tv_uinfo;
	private TextView tv_text_uname;
	private TextView tv_text_age;
	private TextView tv_text_gender;
	private Typeface typeFace;
	private TextView userinfo_tv_title_pwd;
	private TextView userinfo_tv_title_newpwd;
	private TextView userinfo_tv_title_renewpwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editmyprofile);
		
		Bundle ex = getIntent().getExtras();
		// All view lookups and listeners are set up only when extras are present.
		if (ex != null) {
			// layout
			tv_uname = (EditText) findViewById(R.id.userprofile_uname);
			tv_age = (TextView) findViewById(R.id.userinfo_age);
			tv_original_pwd = (EditText) findViewById(R.id.userprofile_original_password);	
			tv_new_pwd = (EditText) findViewById(R.id.userprofile_new_password);
			tv_renew_pwd = (EditText) findViewById(R.id.userprofile_new_password1);
			tv_ugender = (RadioGroup) findViewById(R.id.userprofile_ugender);
			tv_ugender_male = (RadioButton) findViewById(R.id.userprofile_ugender_male);
			tv_ugender_female = (RadioButton) findViewById(R.id.userprofile_ugender_female);
			niv_uphoto = (NetworkImageView) findViewById(R.id.editprofile_photo);
			
			btn_save = (Button) findViewById(R.id.userinfo_btn_save);
			btn_cancel = (Button) findViewById(R.id.userinfo_btn_cancel);

			btn_save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A non-empty original password means a password change, so a confirmation
					// dialog comes first and updateprofile runs from its click listener.
					if (tv_original_pwd.getText().toString().length() > 0) {
						new Msgbox(EditMyProfileActivity.this,
								R.string.msg_update_logout_alert,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										updateprofile();
									}
								}, true);
					} else {
						updateprofile();
					}
				}
			});
			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EditMyProfileActivity.this.finish();
					// Passing zero for both animations closes the screen without a transition, as
					// onBackPressed does.
					overridePendingTransition(0, 0);
				}
			});
			// Registering the view lets the click handler below open the photo menu with a plain
			// tap.
			registerForContextMenu(niv_uphoto);

			uname = ex.getString("uname");
			uphoto = ex.getString("uphoto");
			// The gender arrives as a string, and parseInt throws if it is not numeric; 0 checks
			// male, 1 checks female, and any other value leaves both unchecked.
			gender = Integer.parseInt(ex.getString("gender"));
			location = ex.getString("location");
			email = ex.getString("email");
			birthday = ex.getString("birthday");
			// This must come after tv_age is looked up, since update_birthday writes to it.
			update_birthday(birthday);
			if (email.contains(":")) {
				((TableLayout) findViewById(R.id.tableLayout2))
						.setVisibility(View.GONE);
			}

			// getByteArrayExtra returns null when the extra is missing, and the decode below would
			// then throw.
			byte[] bytes = getIntent().getByteArrayExtra("uphoto_bitmap");
			uphoto_bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			niv_uphoto.setImageBitmap(uphoto_bitmap);

			switch (gender) {
			case 0:
				tv_ugender_male.setChecked(true);
				break;
			case 1:
				tv_ugender_female.setChecked(true);
				break;
			}

			if (email.contains(":")) {
				email = "";
			}
			
			tv_uname.setText(uname);

			MyVolley.init(this);
			// The decoded bitmap is shown first, then the URL is loaded through the shared Volley
			// image loader, which needs the init call just above.
			niv_uphoto.setImageUrl(uphoto, MyVolley.getImageLoader());
			niv_uphoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EditMyProfileActivity.this.openContextMenu(v);
				}
			});
			
			tv_age.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dpd.show();
				}
			});
					userinfo_tv_uinfo=(TextView) findViewById(R.id.userinfo_tv_uinfo);
					tv_text_uname = (TextView) findViewById(R.id.userinfo_tv_title_uname);
					tv_text_age = (TextView) findViewById(R.id.userinfo_tv_title_age);
					tv_text_gender = (TextView) findViewById(R.id.userinfo_tv_title_gender);
					tv_age = (TextView) findViewById(R.id.userinfo_age);
					userinfo_tv_title_pwd=(TextView) findViewById(R.id.userinfo_tv_title_pwd);
					userinfo_tv_title_newpwd=(TextView) findViewById(R.id.userinfo_tv_title_newpwd);
					userinfo_tv_title_renewpwd=(TextView) findViewById(R.id.userinfo_tv_title_renewpwd);
		}
	}
	
	/** Action for back press */
	@Override
	public void onBackPressed() { //Same effect as cancel button
	    super.onBackPressed();
	    overridePendingTransition(0, 0);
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
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_updateprofile, menu);
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.menu_photo_choose, menu);
		menu.setHeaderTitle(getString(R.string.title_menu_photochoose));
		// Hiding the remove item leaves only the choose and take options.
		menu.findItem(R.id.menu_btn_removephoto).setVisible(false);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean ret = true;
		// Each selection builds a fresh Choosephoto, and its results arrive later in
		// onActivityResult.
		Choosephoto cphoto = new Choosephoto(this, this);
		switch (item.getItemId()) {
		case R.id.menu_btn_choosephoto:
			cphoto.choose_photo(false);
			break;
		case R.id.menu_btn_takephoto:
			cphoto.take_photo();
			break;
		default:
			ret = super.onContextItemSelected(item);
			break;
		}
		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 300:

			if (resultCode == RESULT_OK) {
				Choosephoto cphoto = new Choosephoto(this, EditMyProfileActivity.this);
				// A successful result for request 300 leads on to choose_photo(true).
				cphoto.choose_photo(true);
			}

			break;
		case 301:
			if (resultCode == RESULT_OK) {
				// Request 301 returns twice: a picked image carries a data URI and is sent to the
				// crop activity under the same code, while the crop result has no URI and carries
				// its bitmap in the "data" extra.
				if(data.getData() != null){
					// crop the chosen picture and return here with the result
					Intent intent = new Intent();
			        intent.setType("image/*");
			        intent.setAction("com.android.camera.action.CROP");
			        intent.setDataAndType(data.getData(), "image/*");
			        String uri_path = Choosephoto.getPath(EditMyProfileActivity.this, data.getData());
			        // This replaces the data set two lines up with a file URI built from the path
			        // that Choosephoto.getPath resolves.
			        intent.setDataAndType(Uri.fromFile(new File(uri_path)), "image/*");
			        intent.putExtra("crop", "true");
			        intent.putExtra("aspectX", 0);
			        intent.putExtra("aspectY", 0);
			        // The crop activity is asked for a 120 by 120 pixel result, and return-data
			        // asks it to put the bitmap into the result intent.
			        intent.putExtra("outputX", 120);
			        intent.putExtra("outputY", 120);
			        intent.putExtra("return-data", true);
			        startActivityForResult(intent, 301);
			        // Leaves the switch, so the thumbnail step below runs only on the crop's
			        // return.
			        break;
			        
				}
			
				// The temporary photo in the external cache is deleted, if it exists, once the
				// crop result arrives.
				File filename = new File(getExternalCacheDir() + "/tmp_userphoto.jpg");
				if (filename.exists()) {
					filename.delete();
				}
				
				thumbnail = (Bitmap) data.getExtras().get("data");
				niv_uphoto.setImageBitmap(thumbnail);
			}
			
			break;
		}
	}

	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// With no crop yet, the bitmap of whatever the photo view shows is saved, and the cast
		// assumes it is a BitmapDrawable.
		if (thumbnail == null) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) niv_uphoto
					.getDrawable();
			thumbnail = bitmapDrawable.getBitmap();
		}
		outState.putParcelable("thumbnail", thumbnail);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so a restored bitmap replaces the photo that onCreate set.
		thumbnail = savedInstanceState.getParcelable("thumbnail");
		if (thumbnail != null) {
			niv_uphoto.setImageBitmap(thumbnail);
		}
	}

	private void updateprofile() {
		// The local gender hides the field and is read from the radio buttons, staying 0 when
		// neither is checked.
		int gender = 0;
		if (tv_ugender_male.isChecked()) {
			gender = 0;
		}
		if (tv_ugender_female.isChecked()) {
			gender = 1;
		}
		UpdateProfile up = new UpdateProfile(this, EditMyProfileActivity.this);
		// thumbnail is null when no photo was cropped or restored, so the second drawable may hold
		// no bitmap.
		int up_status = up.exec(tv_uname.getText().toString(),
				tv_original_pwd.getText().toString(),
				tv_new_pwd.getText().toString(),
				tv_renew_pwd.getText().toString(),
				gender,
				(BitmapDrawable) niv_uphoto.getDrawable(), 
				new BitmapDrawable(getResources(), thumbnail),birthday);
		// 200 means success; 801, 802, 804 and 808 each show their own message, and any other code
		// shows nothing.
		if (up_status != 200) {
			switch (up_status) {
			case 801:
				new Msgbox(EditMyProfileActivity.this, R.string.msg_entertext);
				break;
			case 802:
				new Msgbox(EditMyProfileActivity.this,
						R.string.msg_not_valid_username);
				break;
			case 804:
				new Msgbox(EditMyProfileActivity.this,
						R.string.msg_not_valid_password);
				break;
			case 808:
				new Msgbox(EditMyProfileActivity.this,
						R.string.msg_not_valid_repassword);
				break;
			}
		}
	}
	private void update_birthday(String birthday) {
		System.out.println(birthday);
		// Seconds become milliseconds, so "1000" gives 1000000; parseLong throws on a null or
		// non-numeric string.
		long lbirthday = Long.parseLong(birthday)*1000;
		String date;
		// Zero means no birthday; the label reads "not filled in" and the picker opens in year
		// 2000 at month index 1, which DatePickerDialog counts from zero as February.
		if(lbirthday == 0){
			tv_age.setText("未填写");
			dpd = new DatePickerDialog(EditMyProfileActivity.this, 
				pickerListener, 2000, 1, 1);
		} else {
			date = DateUtils.transferLongToDate("yyyy-MM-dd HH:mm:ss", lbirthday);
			int year = DateUtils.getYear(date);
			int yearNow = DateUtils.getYearNow();
			// Age is the difference of years alone, ignoring month and day: a birth year Y and a
			// current year Y+30 give 30.
			if(yearNow>year){
				tv_age.setText((yearNow - year)+"");
			} else {
				// A birth year that is not before the current year leaves the label unchanged and
				// shows a toast saying the birth date is set wrongly.
				Toast.makeText(this, "出生年月设置错误", Toast.LENGTH_SHORT).show();
			}
			int[] mDate = DateUtils.getDate(DateUtils.transferLongToDate("yyyy-MM-dd HH:mm:ss", lbirthday));
			// When getDate yields null or an empty array, dpd keeps the picker built on the
			// previous call.
			if (mDate != null && mDate.length != 0) {
				dpd = new DatePickerDialog(EditMyProfileActivity.this, 
						pickerListener, mDate[0], mDate[1], mDate[2]);
			}
		}
	}
	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, selectedYear);
            cal.set(Calendar.MONTH, selectedMonth);
            cal.set(Calendar.DAY_OF_MONTH, selectedDay);
            cal.set(Calendar.HOUR, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            long unixTime = cal.getTimeInMillis();
		    // Integer division drops the milliseconds, which gives the seconds format read from
		    // the extras; update_birthday then refreshes the age and rebuilds the picker at the
		    // picked date.
		    birthday = String.valueOf(unixTime/1000); //Time which picked
		    update_birthday(birthday);
		}
	};
}
