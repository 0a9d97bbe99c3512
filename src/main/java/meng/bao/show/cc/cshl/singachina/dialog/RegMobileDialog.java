/*
 * Reads the mobile number, password and repeated password, validates them, and hands a valid pair
 * to UserManagement.checkAndSignIn while showing the caller's loading box. The two format checks
 * run first, then the repeat-match check. Only the first failure is reported in a Msgbox, and the
 * dialog stays open. On success the dialog dismisses itself and leaves the sign-up result to
 * UserManagement.
 */
package meng.bao.show.cc.cshl.singachina.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.MaskUtils;
import meng.bao.show.cc.cshl.common.Msgbox;
import meng.bao.show.cc.cshl.common.VerifyEdittext;
import meng.bao.show.cc.cshl.singachina.action.UserManagement;

/**
 * Registers a new account by mobile number and password. The account is made with the masked
 * number as its name (mtype 1002: "ykregister_to" with email "mobile:<number>"), the same form the
 * mobile login looks up.
 */
public class RegMobileDialog extends Dialog {

	private Context mContext;
	private Dialog mLoadingbox;
	private String mPwd;

	private EditText tv_mobile,tv_pwd,tv_repwd;
	private Button btn_submit;

	public RegMobileDialog(Context context, int theme,Dialog loadingbox) {
		super(context, theme);
		this.mContext = context;
		// The caller owns this loading box, and it must be non-null because submit shows it.
		this.mLoadingbox=loadingbox;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_reg_mobile);

		tv_mobile=(EditText)findViewById(R.id.et_reg_mobile);
		tv_pwd=(EditText)findViewById(R.id.et_reg_password);
		tv_repwd=(EditText)findViewById(R.id.et_reg_repassword);

		Button btn_mobile_dialog_close=(Button)findViewById(R.id.btn_setting_close);
		btn_mobile_dialog_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		btn_submit=(Button)findViewById(R.id.btn_reg_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mPwd=tv_pwd.getText().toString();
				String mobile=tv_mobile.getText().toString();

				// If either check returns anything other than 800, the form fails with one
				// combined message.
				int verify_pwd_code=VerifyEdittext.verifyEdittext(703, mPwd, false);
				int verify_mobile_code=VerifyEdittext.verifyEdittext(707, mobile, false);

				if(verify_pwd_code!=800||verify_mobile_code!=800)
				{
					new Msgbox(mContext,R.string.msg_not_valid_mobilepassword);
				}
				else if(!mPwd.equals(tv_repwd.getText().toString()))
				{
					new Msgbox(mContext,R.string.msg_not_valid_repassword);
				}
				else
				{
					// The request starts before the loading box is shown and this dialog
					// dismissed, so the box is already up when the dialog closes.
					UserManagement um = new UserManagement(mContext, mLoadingbox);
					um.checkAndSignIn(933, mobile, MaskUtils.maskMobile(mobile), 0, "", "", mPwd, 1002);
					mLoadingbox.show();
					dismiss();
				}
			}
		});
	}

}
