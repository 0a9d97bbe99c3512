/*
 * First step of password recovery. The user types a phone number and asks the server to send a
 * code, then types the 4-character code and confirms. Confirming checks the input only locally and
 * passes phone and code to ResetPwdActivity for a result; the code is not checked against the
 * server on this screen. When ResetPwdActivity returns result code 1, this screen closes too, so
 * both steps leave together.
 */
package meng.bao.show.cc.cshl.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.Map;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.Param;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.ui.base.ActionBarActivity;
import meng.bao.show.cc.cshl.ui.widget.main.NavigationBar;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.tools.PreferUtil;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.TimeCountUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

/**
 * 忘记密码
 */
public class ForgotPwdActivity extends ActionBarActivity {

    public static final String TAG = ForgotPwdActivity.class.getSimpleName();
    /**
     * Used both as the request code for ResetPwdActivity and as the result code onActivityResult
     * looks for.
     */
    public static final int RESULT_CODE = 1;

    private EditText etPhone;
    private EditText etCode;

    private Button btnConfirm;
    private Button btnSend;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd);
        initNavigationBar();
        init();
    }

    /**
     * 初始化导航条
     */
    private void initNavigationBar() {
        setLeftType(NavigationBar.Type.LEFT_BACK);
        setOnNavigationBarItemClickListener(mOnNavigationBarItemClick);
    }

    private void init() {
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnSend = (Button) findViewById(R.id.btn_send);

        btnConfirm.setOnClickListener(mClickListener);
        btnSend.setOnClickListener(mClickListener);
    }

    /**
     * 确认
     */
    private void confirmCode() {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // One combined check with one shared toast: a valid phone with code "123" still fails on
        // the length test, and any phone that fails isPhoneNumber fails regardless of the code.
        if (StringUtil.isEmpty(phone) || StringUtil.isEmpty(code) || !StringUtil.isPhoneNumber(phone) || code.length()
                != 4) {
            ToastUtil.show(mContext, PreferUtil.getString(R.string.retrivevemail_verifyempty_factory_error));
        } else {
            Intent intent = new Intent(mContext, ResetPwdActivity.class);
            intent.putExtra("phone", phone);
            intent.putExtra("code", code);
            // Waits for a result so onActivityResult can close this screen after the reset step.
            startActivityForResult(intent, RESULT_CODE);
        }
    }

    /***
     * 获取验证码
     */
    private void getCode() {
        String phoneNum = etPhone.getText().toString().trim();
        // An empty number and a malformed number get different messages; only a number that passes
        // isPhoneNumber triggers a request.
        if (StringUtil.isEmpty(phoneNum)) {
            ToastUtil.show(mContext, PreferUtil.getString(R.string.retrivevemail_verifyempty));
        } else {
            if (StringUtil.isPhoneNumber(phoneNum)) {
                // Counts 60000 ms in 1000 ms ticks against btnSend; a fresh counter is made on
                // each accepted tap and started right after the request is issued.
                TimeCountUtil timeCountUtil = new TimeCountUtil(ForgotPwdActivity.this, 60000L, 1000L, btnSend);

                requestCode(phoneNum);
                timeCountUtil.start();
            } else {
                ToastUtil.show(mContext, PreferUtil.getString(R.string.retrivevemail_verifyempty_factory));
            }
        }
    }

    public void requestCode(String phoneNum) {
        // Sends the phone number as the "account" parameter to sendnote.php.
        RequestType type = new RequestType(TAG, 0, "sendnote.php");
        Http http = new Http(mContext, "http://m.videoapp.example/mobileserver/", type);
        http.addParams(new Param("account", phoneNum));
        http.setOnResponseListener(new Http.OnResponseListener() {

            @Override
            public void onResponse(String result) {
                // An empty body gets its own toast; otherwise the "code" field of the parsed
                // result decides, and a true result from checkResult shows the error toast.
                if (StringUtil.isEmpty(result)) {
                    ToastUtil.show(mContext, "数据为空");
                } else {
                    Map<String, String> resultMap = JsonParser.getDataResult(result);
                    boolean isError = JsonParser.checkResult(resultMap.get("code"));
                    if (isError) {
                        ToastUtil.show(mContext, "数据异常");
                    } else {
                        ToastUtil.show(mContext, PreferUtil.getString(R.string.code_result));
                    }
                }
            }

            // Left empty, so an error response shows nothing to the user.
            @Override
            public void onErrorResponse(String result) {

            }
        });
        http.request(1);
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
    /**
     * Routes the send and confirm buttons by view id.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_send:
                    getCode();
                    break;
                case R.id.btn_confirm:
                    confirmCode();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Compares the result code, not the request code, with RESULT_CODE; any other result
        // leaves this screen open.
        if (resultCode == RESULT_CODE) {
            finish();
        }
    }
}
