/*
 * Offers sign-in with a mobile number and password, plus Weibo and WeChat buttons that hand off to
 * the host HomeActivity, so those two need a HomeActivity context. The loading dialog comes from
 * the caller and is passed on to UserManagement. The submit handler checks both fields, starts
 * checkAndSignIn, shows the loading dialog and closes itself. Invalid input leaves the dialog open
 * and shows a message box.
 */
package meng.bao.show.cc.cshl.singachina.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.MaskUtils;
import meng.bao.show.cc.cshl.common.Msgbox;
import meng.bao.show.cc.cshl.common.VerifyEdittext;
import meng.bao.show.cc.cshl.singachina.HomeActivity;
import meng.bao.show.cc.cshl.singachina.action.UserManagement;

public class LoginMobileDialog extends Dialog {

	private Context mContext;
	private boolean smsreg=false;
	private Dialog mLoadingbox;
	private String mPwd;
	
	private EditText tv_username,tv_pwd;
	private Button  btn_login_weibo,btn_login_wechat;
	private AlertDialog.Builder msg_code_error;
	private Button btn_submit;
	
	/**
	 * The two constructors differ only in whether a theme is given; both keep the caller's loading
	 * dialog.
	 */
	public LoginMobileDialog(Context context, int theme,Dialog loadingbox) {
		super(context, theme);
		this.mContext = context;
		this.mLoadingbox=loadingbox;
	}
	
	public LoginMobileDialog(Context context,Dialog loadingbox) {
		super(context);
		this.mContext = context;
		this.mLoadingbox=loadingbox;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_login_mobile);
		
		TextView tv_text_reg=(TextView)findViewById(R.id.tv_text_reg);
	
		 msg_code_error = new AlertDialog.Builder(mContext)
			.setMessage(R.string.msg_mobile_code_error)
			.setPositiveButton(R.string.btn_ok, null);	
		 
		tv_username=(EditText)findViewById(R.id.et_login_email);
		tv_pwd=(EditText)findViewById(R.id.et_login_password);
		

		btn_login_weibo=(Button)findViewById(R.id.btn_login_btn_weibo);	
		btn_login_weibo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				((HomeActivity) mContext).weiboSignIn();

				// The dialog closes right after the hand-off, without waiting for the sign-in
				// result.
				dismiss();
				
			}
		});
		
		btn_login_wechat=(Button)findViewById(R.id.btn_login_btn_wechat);	
		btn_login_wechat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				((HomeActivity) mContext).wechatSignIn();
				
				dismiss();
				
				
			}
		});
		
		Button btn_mobile_dialog_close=(Button)findViewById(R.id.btn_setting_close);
		btn_mobile_dialog_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {			
			
				dismiss();
			}
		});
		

		btn_submit=(Button)findViewById(R.id.btn_login_btn_mail);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mPwd=tv_pwd.getText().toString();
				
				// The password is checked with code 703 and the number with 707; sign-in starts
				// only when both checks return 800.
				int verify_pwd_code=VerifyEdittext.verifyEdittext(703, mPwd, false);
				int verify_mobile_code=VerifyEdittext.verifyEdittext(707, tv_username.getText().toString(), false);
				
				if(verify_pwd_code==800&&verify_mobile_code==800)
				{
					UserManagement um = new UserManagement(mContext, mLoadingbox);
					// Both the raw number and its masked form from MaskUtils are passed, with
					// fixed values for the remaining arguments.
					um.checkAndSignIn(933, tv_username.getText().toString(), MaskUtils.maskMobile(tv_username.getText().toString()), 0,	"", "", mPwd, 1003);
					// The loading dialog is a separate dialog owned by the caller, so it stays
					// visible after this dialog is dismissed below.
					mLoadingbox.show();
					dismiss();
				}
				else
				{
					new Msgbox(mContext,R.string.msg_not_valid_mobilepassword);	
				}
				
			
				

			}
		});
		
		
	}  
	
}
