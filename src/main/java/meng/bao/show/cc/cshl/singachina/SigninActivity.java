/*
 * Sign-in screen: the password field is masked, a reset-password link opens WebActionActivity with
 * code 901, and the action-bar submit item passes the entered email and password to
 * SignIn.execSignin. Status codes 801, 803 and 804 each show a message box; 200 and any other code
 * show nothing here.
 */
package meng.bao.show.cc.cshl.singachina;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.GActivity;
import meng.bao.show.cc.cshl.common.Msgbox;
import meng.bao.show.cc.cshl.common.ViewCtrl;
import meng.bao.show.cc.cshl.singachina.action.SignIn;

public class SigninActivity extends GActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin);
		EditText password =(EditText) findViewById(R.id.signin_password);
		password.setTypeface(Typeface.DEFAULT);
		password.setTransformationMethod(new PasswordTransformationMethod());
		TextView tw_resetpwd = (TextView)findViewById(R.id.tw_resetpwd);
		tw_resetpwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SigninActivity.this, WebActionActivity.class);
				// The same 901 is sent as the webaction extra and used as the request code for the
				// result.
				intent.putExtra("webaction", 901);
				startActivityForResult(intent, 901);
			}
		});
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_siginin, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rt = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up navigation goes back to SplashActivity through ViewCtrl.backto.
			ViewCtrl.backto(this, SigninActivity.this, SplashActivity.class);
			break;
		case R.id.btn_signin_submit:
			signin_submit();
			break;
		default:
			rt = super.onOptionsItemSelected(item);
			break;
		}
		return rt;
	}

	private void signin_submit(){
		EditText email = (EditText)findViewById(R.id.signin_email);
		EditText password = (EditText)findViewById(R.id.signin_password);
		SignIn signin = new SignIn(this, SigninActivity.this);
		int signin_status = signin.execSignin(email.getText().toString(),password.getText().toString());
		// Status 200 takes no action in this method.
		if(signin_status == 200){

		}else{
			// 801 shows msg_entertext, 803 msg_not_valid_email and 804 msg_not_valid_password;
			// unlisted codes fall through silently.
			switch (signin_status) {
			case 801:
				new Msgbox(this,R.string.msg_entertext);
				break;
			case 803:
				new Msgbox(this,R.string.msg_not_valid_email);
				break;
			case 804:
				new Msgbox(this,R.string.msg_not_valid_password);
				break;
			}
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
