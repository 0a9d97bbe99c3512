/*
 * Registers a new account from a phone number, an SMS verification code and a password, then logs
 * straight in with the same credentials. The send-code button checks the phone, requests an SMS
 * through requestCode and starts a 60-second countdown. The register button runs the three field
 * checks in order and posts to the registration endpoint. A successful registration stores the
 * phone and plain password on the shared MengApp user, which login hashes and posts. A successful
 * login replaces that user with the parsed profile, saves it to the local database, closes this
 * screen and broadcasts PAGE_CLOSE.
 */
package meng.bao.show.cc.cshl.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.controller.broadcast.BroadCastContant;
import meng.bao.show.cc.cshl.data.config.DbConfig;
import meng.bao.show.cc.cshl.data.model.BaseResult;
import meng.bao.show.cc.cshl.data.model.User;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.Param;
import meng.bao.show.cc.cshl.net.RequestType;
import meng.bao.show.cc.cshl.ui.activity.web.WebViewActivity;
import meng.bao.show.cc.cshl.ui.base.ActionBarActivity;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.ui.widget.main.NavigationBar;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.json.user.ParseUserInfo;
import meng.bao.show.cc.cshl.utils.tools.DBUtils;
import meng.bao.show.cc.cshl.utils.tools.MD5;
import meng.bao.show.cc.cshl.utils.tools.PreferUtil;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.TimeCountUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

public class RegisterActivity extends ActionBarActivity {
    /**
     * TAG also serves as the request tag for the registration and SMS requests, so both carry this
     * class's simple name.
     */
    private static final String TAG = RegisterActivity.class.getSimpleName();
    private EditText etPhone;
    private EditText etCode;
    private Button btnSendCode;
    private EditText etPwd;
    private Button btnRegister;
    private Button btnAgreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initNavigationBar();
        init();
    }

    private void initNavigationBar() {
        setLeftType(NavigationBar.Type.LEFT_BACK);
        setOnNavigationBarItemClickListener(mOnNavigationBarItemClick);
    }

    /**
     * Only the back item is handled, and it closes the screen without sending any request.
     */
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
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        btnRegister = (Button) findViewById(R.id.btn_register);
        btnSendCode = (Button) findViewById(R.id.btn_send_code);
        btnAgreement = (Button) findViewById(R.id.btn_agreement);
        btnRegister.setOnClickListener(mClickListener);
        btnSendCode.setOnClickListener(mClickListener);
        btnAgreement.setOnClickListener(mClickListener);
    }

    /**
     * One listener serves all three buttons and picks the action by view id; the agreement button
     * opens WebViewActivity with no extras.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_register:
                    submit();
                    break;
                case R.id.btn_send_code:
                    getCode();
                    break;
                case R.id.btn_agreement:
                    Intent intent = new Intent();
                    intent.setClass(mContext, WebViewActivity.class);
                    startActivity(intent);
                default:
                    break;
            }
        }
    };

    /**
     * 验证码
     *
     * @return 验证结果：
     * 0 有效，
     * 8 验证码不合格式，
     * 2 验证码为空
     */
    private int checkCodeText() {
        int isAvailable = 0;
        String code = etCode.getText().toString().trim();
        // The code is trimmed before both tests, so a field holding only spaces counts as empty
        // and returns 2.
        if (StringUtil.isEmpty(code)) {
            ToastUtil.show(mContext, PreferUtil.getString(R.string.register_code_null));
            return 2;
        }
        if (!StringUtil.isVerifyNum(code)) {
            ToastUtil.show(mContext, PreferUtil.getString(R.string.register_code_formate_error));
            return 8;
        }
        return isAvailable;
    }

    /**
     * 电话号码
     *
     * @return 验证结果
     * 0 有效,
     * 7 手机号码格式不正确,
     * 3 手机号码为空
     */
    private int checkPhoneText() {
        int isAvailable = 0;
        String phone = etPhone.getText().toString().trim();
        if (StringUtil.isEmpty(phone)) {
            ToastUtil.show(mContext, PreferUtil.getString(R.string.register_phone_null));
            return 3;
        }
        // getCode applies the same isPhoneNumber test, so a number that could request an SMS also
        // passes here.
        if (!StringUtil.isPhoneNumber(phone)) {
            ToastUtil.show(mContext, PreferUtil.getString(R.string.register_phone_format_error));
            return 7;
        }
        return isAvailable;
    }

    /**
     * 密码验证
     *
     * @return 验证结果：
     * 0 有效，
     * 1 密码为空，
     * 4 密码格式不正确
     */
    private int checkPwdText() {
        int isAvailable = 0;
        String pwd = etPwd.getText().toString().trim();
        if (StringUtil.isEmpty(pwd)) {
            ToastUtil.show(mContext, PreferUtil.getString(R.string.register_pwd_null));
            return 1;
        }
        // Only the trimmed password is tested, and submit also trims before hashing, so the
        // validated text is the text that gets hashed.
        if (!StringUtil.isPassWord(pwd)) {
            ToastUtil.show(mContext, PreferUtil.getString(R.string.register_pwd_format_error));
            return 4;
        }
        return isAvailable;
    }

    private void submit() {
        // 验证
        if (0 != checkPhoneText()) {
            return;
        }
        if (0 != checkCodeText()) {
            return;
        }
        if (0 != checkPwdText()) {
            return;
        }
        // The password is trimmed and MD5-hashed before it is sent, and the registration type is
        // fixed at "0", the same value login sends.
        requestRegister(etPhone.getText().toString(), MD5.Md5(etPwd.getText().toString().trim()), etCode.getText().toString(), "0");
    }

    private void requestRegister(String mobile, String pwd, String yanzheng, String reg_type) {
        RequestType type = new RequestType(TAG, 0, "user_reg.php");
        Http mHttp = new Http(mContext, "http://api.example/mobileserver/", type);
        mHttp.addParams(new Param("reg_type", reg_type));
        mHttp.addParams(new Param("account", mobile));
        mHttp.addParams(new Param("yanzheng", yanzheng));
        mHttp.addParams(new Param("pwd", pwd));
        mHttp.setOnResponseListener(new Http.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                String data = JsonParser.getData(result);
                BaseResult base = JsonParser.parseBaseResult(result);
                // Failure is judged from the data part of the reply, while the toast text comes
                // from the message of the base result parsed from the same reply.
                boolean isError = JsonParser.checkResult(data);
                if (isError) {
                    ToastUtil.show(mContext, base.getMessage());
                } else {
                    // The fields are read again when the response arrives rather than captured at
                    // submit time. The password is stored as plain trimmed text because login
                    // hashes it itself.
                    MengApp.getInstance().getmUser().setUid(etPhone.getText().toString().trim());
                    MengApp.getInstance().getmUser().setPassWord(etPwd.getText().toString().trim());
                    login(MengApp.getInstance().getmUser());
                }
            }

            @Override
            public void onErrorResponse(String result) {

            }
        });
        mHttp.request(1);
    }

    /**
     * 登陆
     */
    private void login(User user) {
        // Login uses the fixed tag user_login instead of TAG and sends the same fixed reg_type
        // "0".
        RequestType mRequestType = new RequestType("user_login", 0, "user_login.php");
        Http mHttp = new Http(mContext, "http://api.example/mobileserver/", mRequestType);
        mHttp.addParams(new Param("reg_type", "0"));
        mHttp.addParams(new Param("account", user.getUid()));
        // MD5 is applied here, so the user's password must hold plain text to match the hash sent
        // at registration.
        mHttp.addParams(new Param("pwd", MD5.Md5(user.getPassWord())));
        mHttp.setOnResponseListener(new Http.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                if (StringUtil.isEmpty(result)) {
                    ToastUtil.show(mContext, "数据为空");
                } else {
                    // Success is decided by the code field of the reply, and the profile is read
                    // from its data field.
                    boolean isError = JsonParser.checkResult(JsonParser.getDataResult(result).get("code"));
                    if (!isError) {
                        // The parsed profile replaces the shared user object entirely, and its
                        // state is set to "1" before it is written to the database.
                        MengApp.getInstance().setmUser((User) new ParseUserInfo().parseData(JsonParser.getDataResult(result).get("data")));
                        MengApp.getInstance().getmUser().setState(String.valueOf(1));
                        DBUtils dbUtils = new DBUtils(mContext, DbConfig.DB_NAME);
                        dbUtils.insert(MengApp.getInstance().getmUser());
                        // The database helper is opened and closed around this single insert.
                        dbUtils.closeDb();
                        finish();
                        // PAGE_CLOSE is sent after this screen finishes, for any receiver
                        // registered for that action.
                        mContext.sendBroadcast(new Intent(BroadCastContant.PAGE_CLOSE));
                    }
                }
            }

            @Override
            public void onErrorResponse(String result) {

            }
        });
        mHttp.request(1);
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // The phone is checked the same way as in checkPhoneText, but with its own messages and no
        // result code.
        String phone = etPhone.getText().toString().trim();
        if (StringUtil.isEmpty(phone)) {
            ToastUtil.show(mContext, PreferUtil.getString(R.string.retrivevemail_verifyempty));
            return;
        }
        if (!StringUtil.isPhoneNumber(phone)) {
            ToastUtil.show(mContext, PreferUtil.getString(R.string.retrivevemail_verifyempty_factory));
            return;
        }
        // 开启一分钟倒计时
        TimeCountUtil countUtil = new TimeCountUtil(this, 60 * 1000L, 1000L, btnSendCode);
        requestCode(phone);
        countUtil.start();
    }

    /**
     * 发送短信
     *
     * @param phone 手机号码
     */
    public void requestCode(String phone) {
        // Only the account is sent; the reply is judged by its code field, and either outcome is
        // reported with a toast.
        RequestType requestType = new RequestType(TAG, 0, "sendnote.php");
        Http mHttp = new Http(mContext, "http://api.example/mobileserver/", requestType);
        mHttp.addParams(new Param("account", phone));
        mHttp.setOnResponseListener(new Http.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                if (StringUtil.isEmpty(result)) {
                    ToastUtil.show(mContext, "数据为空");
                } else {
                    boolean isError = JsonParser.checkResult(JsonParser.getDataResult(result).get("code"));
                    if (isError) {
                        ToastUtil.show(mContext, "数据异常");
                    } else {
                        ToastUtil.show(mContext, PreferUtil.getString(R.string.code_result));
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
