/*
 * Sets a new password for a phone number and SMS code handed in through the intent. Confirm checks
 * that both password fields are non-empty and equal after trimming. It then posts the account, the
 * MD5 of the password and the code to the forgot-password endpoint. A state of "200" in the
 * reply's data sets ForgotPwdActivity.RESULT_CODE as the result, any other state shows a toast,
 * and both cases close the screen.
 */
package meng.bao.show.cc.cshl.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.Param;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.ui.base.ActionBarActivity;
import meng.bao.show.cc.cshl.ui.widget.main.NavigationBar;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.tools.MD5;
import meng.bao.show.cc.cshl.utils.tools.PreferUtil;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置/修改密码
 */
public class ResetPwdActivity extends ActionBarActivity {

    private EditText etPwd;
    private EditText etPwdConfirm;
    private Button btnConfirm;

    /**
     * 手机号
     */
    private String mPhone;
    /**
     * 验证码
     */
    private String mCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        // Extras are read before the views are wired, so mPhone and mCode are set before any click
        // can use them; a missing extra leaves its field null.
        getDataFromIntent();
        initNavigationBar();
        init();
    }

    private void initNavigationBar() {
        setLeftType(NavigationBar.Type.LEFT_BACK);
        setOnNavigationBarItemClickListener(mOnNavigationBarItemClick);
    }

    private NavigationBar.IOnNavigationBarItemClick mOnNavigationBarItemClick = new NavigationBar.IOnNavigationBarItemClick() {
        @Override
        public void rightClick() {

        }

        @Override
        public void leftClick() {
            finish();
        }

        @Override
        public void titleClick() {

        }
    };

    private void init() {
        etPwd = (EditText) findViewById(R.id.et_pwd);
        etPwdConfirm = (EditText) findViewById(R.id.et_pwd_confirm);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(mClickListener);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_confirm:
                    requestVerify();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取intent传进来的数据
     */
    private void getDataFromIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            mPhone = intent.getStringExtra("phone");
            mCode = intent.getStringExtra("code");
        }
    }

    private void requestVerify() {
        String pwd = etPwd.getText().toString().trim();
        String confirm = etPwdConfirm.getText().toString().trim();
        // One message covers both empty fields and a mismatch. For example, "abc" and "abc " match
        // because both are trimmed before comparing.
        if (StringUtil.isEmpty(pwd) || StringUtil.isEmpty(confirm) || !pwd.equals(confirm)) {
            ToastUtil.show(mContext, PreferUtil.getString(R.string.retrivevemail_verifypwd_error));
            return;
        }
        // Only the trimmed password goes on, and no format rule like the register screen's
        // isPassWord is applied here.
        resetPwd(mPhone, mCode, pwd);
    }

    private void resetPwd(String phone, String code, String pwd) {
        // The request tag is orglist_tj, and reg_type is fixed at 0, the same value the register
        // and login requests send.
        RequestType requestType = new RequestType("orglist_tj", 0, "user_forgetpwd.php");
        Http mHttp = new Http(mContext, "http://api.example/mobileserver/", requestType);
        mHttp.addParams(new Param("reg_type", String.valueOf(0)));
        mHttp.addParams(new Param("account", phone));
        mHttp.addParams(new Param("pwd", MD5.Md5(pwd)));
        mHttp.addParams(new Param("yanzheng", code));
        mHttp.setOnResponseListener(new Http.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                if (StringUtil.isEmpty(result)) {
                    ToastUtil.show(mContext, "数据为空");
                } else {
                    String data = JsonParser.getData(result);
                    boolean isError = JsonParser.checkResult(data);
                    if (isError) {
                        ToastUtil.show(mContext, "数据异常");
                    } else {
                        try {
                            // The data string must itself be a JSON object with a state field. A
                            // parse failure is only printed, so the screen stays open with no
                            // result set.
                            JSONObject json = new JSONObject(data);
                            String state = json.getString("state");
                            if (state.equals("200")) {
                                // This result code tells the calling screen that the reset
                                // succeeded. finish follows in both branches, so a wrong state
                                // also returns, but without that code.
                                setResult(ForgotPwdActivity.RESULT_CODE);
                            } else {
                                ToastUtil.show(mContext, PreferUtil.getString(R.string.retrivevemail_verify_error));
                            }
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(String result) {

            }
        });
        mHttp.request(1);
    }

}
