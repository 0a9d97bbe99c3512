/*
 * Login screen offering account and password login through LoginController, links to the register
 * and forgot-password screens, and third-party login through the app-wide ShareManager. The
 * password is hashed with MD5.Md5 before a User is built. LoginController reports states through a
 * listener, which records each state on the app-wide user and, on the LOGIN state, stores that
 * user in the local database and closes the screen. The activity registers itself with
 * BaseBroadcastReceiver as a PageCloseInterface, so a broadcast can close it through close(). It
 * also receives Weibo share callbacks and forwards activity results to the SSO handler.
 */
package meng.bao.show.cc.cshl.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.controller.broadcast.BaseBroadcastReceiver;
import meng.bao.show.cc.cshl.controller.broadcast.PageCloseInterface;
import meng.bao.show.cc.cshl.controller.local.LoginController;
import meng.bao.show.cc.cshl.data.cache.UserInfo;
import meng.bao.show.cc.cshl.data.config.DbConfig;
import meng.bao.show.cc.cshl.data.model.User;
import meng.bao.show.cc.cshl.share.ShareManager;
import meng.bao.show.cc.cshl.ui.base.ActionBarActivity;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.ui.widget.main.NavigationBar;
import meng.bao.show.cc.cshl.utils.tools.DBUtils;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;
import meng.bao.show.cc.cshl.utils.tools.MD5;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

/**
 * 登录
 */
public class LoginActivity extends ActionBarActivity implements IWeiboHandler.Response,PageCloseInterface {
    private static final String TAG = LoginActivity.class.getSimpleName();

    private EditText etPhone;
    private EditText etPwd;

    private Button btnRegister;
    private Button btnForgotPwd;
    private Button btnLogin;
    private ImageButton ibWXLogin;
    private ImageButton ibWBLogin;

    /**
     * Created in init() with the inherited context and reused for every login attempt.
     */
    private LoginController mLoginController;
    private ShareManager mShareManager;

    /**
     * Only calls super; the new intent is not stored, so getIntent() keeps returning the original
     * one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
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
        etPwd = (EditText) findViewById(R.id.et_pwd);

        btnRegister = (Button) findViewById(R.id.btn_register);
        btnForgotPwd = (Button) findViewById(R.id.btn_forgot_pwd);
        btnLogin = (Button) findViewById(R.id.btn_login);
        ibWXLogin = (ImageButton) findViewById(R.id.ib_wx_login);
        ibWBLogin = (ImageButton) findViewById(R.id.ib_wb_login);
        mLoginController = new LoginController(mContext);

        /**
         * 注册广播接收器
         */
        BaseBroadcastReceiver.registerReceiver();
        // Adds this activity as a close-page listener right after registering the shared receiver,
        // so close() can be called from there.
        BaseBroadcastReceiver.addColsePageLinstener(this);

        btnRegister.setOnClickListener(mClickListenr);
        btnForgotPwd.setOnClickListener(mClickListenr);
        btnLogin.setOnClickListener(mClickListenr);
        ibWXLogin.setOnClickListener(mClickListenr);
        ibWBLogin.setOnClickListener(mClickListenr);

        initThridLogin();
    }

    /**
     * 初始化 其他平台登录
     */
    private void initThridLogin() {
        // Takes the manager shared by the whole app, the same instance onActivityResult asks for
        // its SsoHandler.
        mShareManager = MengApp.getInstance().getShareManager();
    }

    /**
     * 检查登录
     * @return
     */
    private boolean checkLogin() {
        // Checks only for empty fields, user name first, so at most one toast appears per tap.
        String uid = etPhone.getText().toString();
        String pwd = etPwd.getText().toString();
        boolean isOK = false;
        if (StringUtil.isEmpty(uid)) {
            ToastUtil.show(mContext, "用户名不能为空");
        } else if (StringUtil.isEmpty(pwd)) {
            ToastUtil.show(mContext, "密码不能为空");
        } else {
            isOK = true;
        }
        return isOK;
    }

    /**
     * 登录
     */
    private void login() {
        String uid = etPhone.getText().toString();
        String pwd = etPwd.getText().toString();

        // The listener is set again on every login, replacing the previous one, so only the latest
        // attempt's callback runs.
        mLoginController.setOnStateChangeListener(new LoginController.onStateChangeListener() {

            @Override
            public void onStateChange(int state) {
                // Every reported state is stored as a string on the shared user; it is then
                // compared as a string with UserInfo.LOGIN.
                MengApp.getInstance().getmUser().setState(String.valueOf(state));
                if (String.valueOf(state).equals(UserInfo.LOGIN)) {
                    // The database is opened, written once and closed again for each successful
                    // login before the screen finishes.
                    DBUtils utils = new DBUtils(mContext, DbConfig.DB_NAME);
                    utils.insert(MengApp.getInstance().getmUser());
                    utils.closeDb();
                    finish();
                }
            }
        });
        // The controller receives only the MD5 of the password, never the typed text.
        mLoginController.login(new User(uid, MD5.Md5(pwd)));
    }

    private NavigationBar.IOnNavigationBarItemClick mOnNavigationBarItemClick = new NavigationBar.IOnNavigationBarItemClick() {
        @Override
        public void titleClick() {

        }

        @Override
        public void rightClick() {

        }

        @Override
        public void leftClick() {
            finish();
        }
    };

    private View.OnClickListener mClickListenr = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_login:
                    // login() runs only when checkLogin() passes, so both fields are non-empty at
                    // that point.
                    if (checkLogin())
                        login();
                    break;
                case R.id.btn_register:
                    Intent intent = new Intent();
                    intent.setClass(mContext, RegisterActivity.class);
                    startActivity(intent);
                    break;
                case R.id.btn_forgot_pwd:
                    Intent intent1 = new Intent();
                    intent1.setClass(mContext, ForgotPwdActivity.class);
                    startActivity(intent1);
                    break;
                case R.id.ib_wx_login:
                    // Both third-party branches first check that the client app is installed and
                    // otherwise only show a toast; Weibo login also needs this activity passed in.
                    if(mShareManager.isWXInstalled()){
                        mShareManager.WXLogin();
                    }else{
                        ToastUtil.show(mContext, "没有安装微信客户端");
                    }
                    break;
                case R.id.ib_wb_login:
                    if(mShareManager.isWBInstalled()){
                        mShareManager.WBLogin(LoginActivity.this);
                    }else{
                        ToastUtil.show(mContext, "没有安装微博客户端");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its request code; the handler can be null when no
        // Weibo authorization has been started, in which case nothing is forwarded.
        SsoHandler handler =MengApp.getInstance().getShareManager().getSsoHandler();
        if(handler!=null){
            handler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // This toast appears for every callback before the error code is examined; the outcome
        // itself is only logged.
        Toast.makeText(this, "微博分享", Toast.LENGTH_SHORT).show();
        LogFactory.e(TAG, "weibo:微博分享回调");
        // 0: 成功, 1: 取消, 2: 失败
        switch (baseResponse.errCode) {
            case 0:
                LogFactory.e(TAG, "weibo:分享成功");
                break;
            case 1:
                LogFactory.e(TAG, "weibo:分享取消");
                break;
            case 2:
                LogFactory.e(TAG, "weibo:分享失败");
                break;
            default:
                break;
        }
    }

    /**
     * Called through PageCloseInterface by BaseBroadcastReceiver; it simply finishes the screen.
     */
    @Override
    public void close() {
        finish();
    }
}
