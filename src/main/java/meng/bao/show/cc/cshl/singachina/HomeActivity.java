/*
 * Runs the app's home screen. On creation it reports the device id, wires the header buttons,
 * dialogs and search box, and builds four tab fragments under a FragmentTabAdapter. When the
 * launching intent carries a non-empty "vid" extra, it also fetches that video and opens
 * VideoInfoActivity. Signed-in state lives in SharedPrefsUtil under "uid", "myname" and
 * "myphoto_url", and several handlers reread it rather than trust the fields. Sign-in through QQ
 * (Tencent login, then a UserInfo fetch relayed by mHandler) and Weibo (a ShareSDK Platform with
 * this activity as listener) ends in UserManagement.checkAndSignIn, while WeChat only sends an
 * auth request. One loadingbox dialog is shown when a sign-in or fetch starts and is dismissed on
 * completion, cancel or error.
 */
package meng.bao.show.cc.cshl.singachina;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.DateUtils;
import meng.bao.show.cc.cshl.common.FragmentTabAdapter;
import meng.bao.show.cc.cshl.common.Loadingbox;
import meng.bao.show.cc.cshl.common.RoundedCornerNetImageView;
import meng.bao.show.cc.cshl.common.SharedPrefsUtil;
import meng.bao.show.cc.cshl.common.TypeConv;
import meng.bao.show.cc.cshl.common.ViewCtrl;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.net.MyVolley;
import meng.bao.show.cc.cshl.net.NetworkComm;
import meng.bao.show.cc.cshl.singachina.action.DeviceHelper;
import meng.bao.show.cc.cshl.singachina.action.HomeViewCtrl;
import meng.bao.show.cc.cshl.singachina.action.UserManagement;
import meng.bao.show.cc.cshl.singachina.dialog.ErrorDialog;
import meng.bao.show.cc.cshl.singachina.dialog.LoginMobileDialog;
import meng.bao.show.cc.cshl.singachina.dialog.RegMobileDialog;
import meng.bao.show.cc.cshl.singachina.dialog.SettingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Activity implements Handler.Callback,
        PlatformActionListener {
    /**
     * Message codes posted to UIHandler with this activity as the callback. handleMessage below
     * returns false for each of them, so posting them triggers nothing in this class.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    /**
     * The same id is passed to both createWXAPI and registerApp in regToWx.
     */
    private static final String WXAPP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI wxapi;
    private EditText et_search;
    private Dialog dialog;
    /**
     * Holds the four tab fragments in the order FragmentTabAdapter receives them. onCreate clears
     * and refills it before the adapter is built.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();
    private RadioGroup rgs;
    public String hello = "hello ";
    private FragmentTabAdapter tabAdapter;
    /**
     * Set by wechatSignIn and consumed once by the next onResume, which then dismisses the loading
     * dialog still shown from the auth request.
     */
    private boolean wechat_login = false;
    /**
     * Filled by login(). When login gets a null userInfo map, weibo_name and user_photo_url keep
     * whatever they held before, which is null on first use.
     */
    private String weibo_id, weibo_name, user_photo_url;
    private Button btn_reg, btn_login, btn_setting, btn_mute, btn_unmute;
    private TextView tv_coin_amount;
    private ImageView iv_coin;
    /**
     * 0 is the SharedPrefsUtil default and means no user is signed in. The photo click and
     * start_recharge_page reload it from prefs before use.
     */
    private int uid;
    private RoundedCornerNetImageView iv_uphoto;
    private TextView musername;
    private String myname, myphoto_url;
    private Dialog reg_mobile_dialog;
    private Dialog login_mobile_dialog;
    private ImageLoader mImageLoader;
    private Dialog loadingbox;
    private UserManagement um;

    private Button btn_addOrg;
    private Dialog dialog_error;
    private Window window;

    private Tencent mTencent;
    private UserInfo mInfo;
    /**
     * Set from the "openid" key in the QQ login reply. mHandler skips sign-in while it is null,
     * for example when that key was missing.
     */
    private String qq_openid = null;
    private Context context = this;
    private Fragment videolist;

    public Button getBtn_addOrg() {
        return btn_addOrg;
    }

    /**
     * Must run before wechatSignIn uses wxapi; onCreate calls it once during startup.
     */
    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxapi = WXAPIFactory.createWXAPI(this, WXAPP_ID, true);

        // 将该app注册到微信
        wxapi.registerApp(WXAPP_ID);

    }

    /**
     * Flipped by the mute and unmute buttons; music_pause and music_play test it.
     */
    private boolean ismute = false;

    /**
     * Receives the QQ profile JSON posted from the background thread in qqSignIn. Because the
     * Handler is built during activity construction, handleMessage runs on the main thread.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Ends the Tencent session before the profile is used, so the next qqSignIn finds no
            // valid session and starts a fresh login.
            mTencent.logout(HomeActivity.this);

            // msg.obj must be a JSONObject; only qqSignIn posts to this handler, and it always
            // sets one.
            JSONObject response = (JSONObject) msg.obj;
            // Only "nickname" is checked up front. A missing gender, province, city or figureurl_2
            // throws JSONException from getString, and no sign-in happens. Example: province "A"
            // and city "B" are joined as location "A B".
            if (response.has("nickname") && qq_openid != null) {
                try {
                    um.checkAndSignIn(937, qq_openid,
                            response.getString("nickname"),
                            TypeConv.gendertoint(response.getString("gender")),
                            response.getString("province") + " "
                                    + response.getString("city"),
                            response.getString("figureurl_2"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Sends the device id to the server. Unless a user is signed in, each object in the reply sets the
     * header to "游客" plus its uid, so the last element wins and an empty array leaves the header
     * unchanged.
     */
    private void sendDeviceId() {
        // Runs when the device-id request answers. It sets the guest header only while prefs hold
        // no uid.
        Response.Listener<JSONArray> response_deviceId = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Log.d("ykregister", response.toString());
                try {
                    // Re-parses the reply from its string form, so any malformed element lands in
                    // the catch below rather than escaping the listener.
                    JSONArray arr = new JSONArray(response.toString());

                    // A signed-in user keeps the name that HomeViewCtrl shows.
                    if (SharedPrefsUtil.getValue(HomeActivity.this, "uid", 0) != 0) {
                        return;
                    }
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject temp = (JSONObject) arr.get(i);
                        // The view is looked up inside the callback because the reply can arrive
                        // before onCreate assigns musername further down.
                        musername = (TextView) findViewById(R.id.home_tv_Nickname);
                        musername.setText("游客" + temp.getString("uid"));
                        musername.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
        };

        // detailKeys names the parameters given to Http; here it holds only dev_id, matching the
        // single map entry.
        Map<String, String> detailParams = new HashMap<String, String>();
        List<String> detailKeys = new ArrayList<String>();
        detailKeys.add("dev_id");

        String deviceId = DeviceHelper.getDeviceId();
        Log.d("ykregister", "deviceId:" + deviceId);
        detailParams.put("dev_id", deviceId);
        Http detailHttp = new Http(context, response_deviceId, detailParams,
                detailKeys);
        // The reply is delivered to response_deviceId above.
        detailHttp.doRequest(9);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Log.d("regist", DateUtils.getTime());

        // Analytics, update check and ShareSDK are started before any view work. ShareSDK is
        // stopped again in onDestroy, bracketing the Platform used by weiboSignIn.
        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.setDebugMode(true);
        UmengUpdateAgent.update(this);
        ShareSDK.initSDK(this);

        sendDeviceId();

        btn_addOrg = (Button) findViewById(R.id.btn_add_org);
        btn_addOrg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this,
                        AddOrgAcitvity.class);
                startActivity(intent);
            }
        });
        // Exactly one of the two buttons is visible at a time. Each click flips ismute and swaps
        // which button shows.
        btn_mute = (Button) findViewById(R.id.btn_mute);
        btn_unmute = (Button) findViewById(R.id.btn_unmute);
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

        // This one Tencent instance serves qqSignIn, the logout in mHandler and onActivityResult.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                this.getApplicationContext());

        // The same loading dialog is handed to UserManagement, the two mobile dialogs and
        // HomeViewCtrl, so every flow shows and dismisses one shared spinner.
        loadingbox = Loadingbox.createLoadingDialog(this);
        um = new UserManagement(this, loadingbox);

        // init must precede getImageLoader here and the getRequestQueue call used for the vid
        // fetch below.
        MyVolley.init(this);
        mImageLoader = MyVolley.getImageLoader();

        iv_uphoto = (RoundedCornerNetImageView) findViewById(R.id.home_UserPhoto);
        // Rereads prefs on each click, so UserInfoActivity gets the current user even after a
        // sign-in since onCreate. A signed-out user is sent as uid "0". Request code 1 is used
        // here.
        iv_uphoto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                uid = SharedPrefsUtil.getValue(HomeActivity.this, "uid", 0);
                myphoto_url = SharedPrefsUtil.getValue(HomeActivity.this,
                        "myphoto_url", "");
                myname = SharedPrefsUtil.getValue(HomeActivity.this, "myname",
                        "");
                Intent intent = new Intent(HomeActivity.this,
                        UserInfoActivity.class);
                intent.putExtra("uid", Integer.toString(uid));
                intent.putExtra("uname", myname);
                intent.putExtra("uphoto", myphoto_url);
                startActivityForResult(intent, 1);
                ViewCtrl.transition(HomeActivity.this);
            }
        });

        musername = (TextView) findViewById(R.id.home_tv_Nickname);

        regToWx();
        UmengUpdateAgent.update(this);

        // 读出登录用户信息，没有则初始化
        uid = SharedPrefsUtil.getValue(this, "uid", 0);
        myphoto_url = SharedPrefsUtil.getValue(this, "myphoto_url", "");
        myname = SharedPrefsUtil.getValue(this, "myname", "");

        // Adds the four tabs in order. The adapter gets this list together with the tab_content
        // container and the RadioGroup.
        fragments.clear();
        fragments.add(new TabHomeFragment());
        fragments.add(new TabMengGCFragment());
        fragments.add(new TabMengXTFragment());
        fragments.add(new TabXiaoMZFragment());

        rgs = (RadioGroup) findViewById(R.id.tabs_rg);
        tabAdapter = new FragmentTabAdapter(this, fragments, R.id.tab_content,
                rgs);

        btn_reg = (Button) findViewById(R.id.btn_reg);
        btn_login = (Button) findViewById(R.id.btn_login);

        // Each dialog is built once here and reused on every click, centred and given the
        // AnimationDialog window animation.
        reg_mobile_dialog = new RegMobileDialog(this, R.style.SettingDialog,
                loadingbox);
        Window window1 = reg_mobile_dialog.getWindow();
        window1.setGravity(Gravity.CENTER);
        window1.setWindowAnimations(R.style.AnimationDialog);

        login_mobile_dialog = new LoginMobileDialog(this, R.style.SettingDialog,
                loadingbox);
        Window window2 = login_mobile_dialog.getWindow();
        window2.setGravity(Gravity.CENTER);
        window2.setWindowAnimations(R.style.AnimationDialog);

        btn_reg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                reg_mobile_dialog.show();
            }
        });

        btn_login.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                login_mobile_dialog.show();
            }
        });

        et_search = (EditText) findViewById(R.id.et_search);
        dialog = new SettingDialog(this, R.style.SettingDialog);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // 设置显示动画
        window.setWindowAnimations(R.style.AnimationDialog);

        btn_setting = (Button) findViewById(R.id.btn_setting);
        btn_setting.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });

        // Both the coin icon and the amount text lead to start_recharge_page, which checks sign-in
        // first.
        tv_coin_amount = (TextView) findViewById(R.id.tv_coin_amount);
        iv_coin = (ImageView) findViewById(R.id.iv_coin);
        iv_coin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                start_recharge_page();
            }
        });
        tv_coin_amount.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                start_recharge_page();
            }
        });


        // Starts as an unattached fragment, so the first search finds isAdded() false and skips
        // the pop step.
        videolist = new TabVideoListFragment();

        // Handles only IME_ACTION_SEARCH and returns true for it; any other action returns false
        // so the default handling applies.
        et_search.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    // If an earlier result is still attached, back(false) makes onBackPressed take
                    // the pop branch. That pops the earlier result and restores the tab bar
                    // instead of asking to exit.
                    if (videolist.isAdded()) {
                        back(false);
                        onBackPressed();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 0);
                    bundle.putString("listtype", "search");
                    bundle.putString("key", v.getText().toString());
                    bundle.putString("pagetitle", "搜索结果");
                    // A new fragment is built for every search because the Bundle arguments are
                    // fixed once the fragment has been added.
                    videolist = new TabVideoListFragment();

                    videolist.setArguments(bundle);
                    FragmentTransaction ft = getFragmentManager()
                            .beginTransaction();
                    // The result is added over tab_content while the current tab is hidden. The
                    // back stack entry lets Back remove it and show the tab again.
                    ft.add(R.id.tab_content, videolist, "TabVideoList");
                    ft.addToBackStack(null);
                    ft.hide(tabAdapter.getCurrentFragment());
                    // commitAllowingStateLoss lets the transaction proceed even after state was
                    // saved, where plain commit would throw IllegalStateException.
                    ft.commitAllowingStateLoss();
                    // Runs the transaction now, so isAdded() is already true on the next search.
                    getFragmentManager().executePendingTransactions();
                    return true;
                }
                return false;

            }
        });



        // A non-empty "vid" extra triggers one GET for that video, with the loading dialog shown
        // until it answers or fails.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            final String videoid = extras.getString("vid");
            if (videoid != null && !videoid.equals("")) {
                loadingbox.show();
                NetworkComm nc = new NetworkComm(this);
                nc.setAction("getvideoitem");
                JSONObject jsonObject = new org.json.JSONObject();
                try {
                    jsonObject.put("vid", videoid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                nc.setData(jsonObject);
                // 取共享的请求队列
                RequestQueue mQueue = MyVolley.getRequestQueue();
                // The URL comes from NetworkComm.generate(true) with action getvideoitem and the
                // vid as data.
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                        Request.Method.GET, nc.generate(true),
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                // 消失等待dialog
                                if (loadingbox != null && loadingbox.isShowing())
                                    loadingbox.dismiss();
                                // Every field is copied as a string extra. A missing key throws
                                // JSONException before startActivityForResult, so no screen opens,
                                // though the dialog has already been dismissed.
                                Intent intent = new Intent(HomeActivity.this,
                                        VideoInfoActivity.class);
                                try {
                                    intent.putExtra("vid",
                                            response.getString("id"));
                                    intent.putExtra("vtitle",
                                            response.getString("name"));
                                    intent.putExtra("uid",
                                            response.getString("uid"));
                                    intent.putExtra("dtime",
                                            response.getString("createtime"));
                                    intent.putExtra("linkurl",
                                            response.getString("url"));
                                    intent.putExtra("commentcount",
                                            response.getString("commentCount"));
                                    intent.putExtra("uname",
                                            response.getString("username"));
                                    intent.putExtra("uphoto",
                                            response.getString("user_photo_url"));
                                    intent.putExtra("vthumbmailurl",
                                            response.getString("snapshoturl"));
                                    intent.putExtra("videourl",
                                            response.getString("videourl"));
                                    intent.putExtra("videoviewcount",
                                            response.getString("count"));
                                    intent.putExtra("description",
                                            response.getString("content"));
                                    intent.putExtra("like",
                                            response.getString("like"));
                                    intent.putExtra("favorite",
                                            response.getString("favorite"));
                                    intent.putExtra("likecount",
                                            response.getString("likecount"));
                                    startActivityForResult(intent, 1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // 消失等待dialog
                        if (loadingbox != null && loadingbox.isShowing())
                            loadingbox.dismiss();
                    }
                });
                // 将请求添加到队列中
                mQueue.add(jsonObjReq);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // A new HomeViewCtrl runs on every resume, so header changes made by dialogs or other
        // activities show after returning.
        HomeViewCtrl hvc = new HomeViewCtrl(this, loadingbox);
        hvc.updateview();

        // Clears the spinner left by wechatSignIn once the user comes back to this screen.
        if (wechat_login) {
            wechat_login = false;
            if (loadingbox.isShowing()) {
                loadingbox.dismiss();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Does nothing when a valid Tencent session already exists. Otherwise login's onComplete shows
     * the spinner and reads the openid, then fetches the profile with UserInfo and posts it to
     * mHandler from a new thread.
     */
    private void qqSignIn() {

        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", new IUiListener() {

                @Override
                public void onError(UiError arg0) {

                }

                @Override
                public void onComplete(Object arg0) {
                    loadingbox.show();
                    JSONObject dat = (JSONObject) arg0;
                    // Reset first, so a reply without "openid" leaves it null and mHandler skips
                    // sign-in instead of reusing an earlier id.
                    qq_openid = null;
                    try {
                        qq_openid = dat.getString("openid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (mTencent != null && mTencent.isSessionValid()) {
                        IUiListener qqlistener = new IUiListener() {

                            @Override
                            public void onError(UiError arg0) {

                            }

                            @Override
                            public void onComplete(final Object response) {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        JSONObject json = (JSONObject) response;
                                        Message msg = new Message();
                                        msg.obj = json;
                                        mHandler.sendMessage(msg);
                                    }
                                }.start();

                            }

                            @Override
                            public void onCancel() {

                            }
                        };
                        mInfo = new UserInfo(HomeActivity.this,
                                mTencent.getQQToken());
                        mInfo.getUserInfo(qqlistener);

                    }

                }

                @Override
                public void onCancel() {

                }
            });

        }

    }

    /**
     * Shows the spinner before authorize. onCancel, onError or the sign-in path started by login
     * ends it.
     */
    public void weiboSignIn() {
        loadingbox.show();
        Platform weibo = new SinaWeibo(this);
        authorize(weibo);
    }

    /**
     * Requests the snsapi_userinfo scope with a fixed state string. Setting wechat_login lets
     * onResume dismiss the spinner when the user returns.
     */
    public void wechatSignIn() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_singachina";
        wxapi.sendReq(req);
        loadingbox.show();
        wechat_login = true;
    }

    /**
     * With a stored valid token and user id, this skips the network and calls login with a null
     * map, so the previous weibo_name and photo are reused. Otherwise it registers this activity
     * as listener, turns SSO off, and showUser(null) fetches the profile, reported to onComplete
     * with ACTION_USER_INFOR.
     */
    private void authorize(Platform plat) {
        if (plat.isValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {

                UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
                login(plat.getName(), userId, null);
                return;
            }
        }
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);
        plat.showUser(null);
    }

    /**
     * Maps gender "m" to 1, "f" to 2 and any other value to 0. Example: gender "f" with location
     * "X" gives sex_code 2 and location "X". Each userInfo key is read with get(...).toString(),
     * so a missing key throws NullPointerException before checkAndSignIn.
     */
    private void login(String plat, String userId,
                       HashMap<String, Object> userInfo) {
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        System.out.println(userId);
        UIHandler.sendMessage(msg, HomeActivity.this);

        int sex_code = 0;
        String location = "";

        weibo_id = userId;
        if (userInfo != null) {
            user_photo_url = userInfo.get("avatar_large").toString();
            weibo_name = userInfo.get("name").toString();
            String sex = userInfo.get("gender").toString();
            location = userInfo.get("location").toString();
            if (sex.equals("m")) {
                sex_code = 1;
            } else if (sex.equals("f")) {
                sex_code = 2;
            }

            System.out.println(user_photo_url);
            System.out.println(weibo_name);

        }

        // The Weibo user id is the account key here, with 935 as the first argument, where the QQ
        // path passes 937.
        um.checkAndSignIn(935, weibo_id, weibo_name, sex_code, location,
                user_photo_url);
    }

    @Override
    protected void onDestroy() {
        // Stopped before super.onDestroy, mirroring initSDK in onCreate.
        ShareSDK.stopSDK(this);

        super.onDestroy();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (loadingbox.isShowing()) {
            loadingbox.dismiss();
        }
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        // Only the user-info action leads to login; completions of other actions are ignored.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            login(platform.getName(), platform.getDb().getUserId(), res);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        if (loadingbox.isShowing()) {
            loadingbox.dismiss();
        }
        t.printStackTrace();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Every result, including request codes 1 and 902 used here, goes to Tencent so its login flow
     * can reach the IUiListener. Nothing else is done with results.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mTencent.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * True means Back asks to exit. back(false) arms a single pop, and onBackPressed sets it back
     * to true.
     */
    private boolean isExit = true;

    public void back(boolean isExit) {
        this.isExit = isExit;
    }

    /**
     * Example: after a search, the search action calls back(false) then this method, so the else
     * branch shows the tab bar and pops the result. The next Back, with isExit true again, opens
     * the exit dialog.
     */
    @Override
    public void onBackPressed() {

        if (isExit) {
            showExitDialog();
        } else {
            rgs.setVisibility(View.VISIBLE);
            isExit = true;
            super.onBackPressed();
        }

    }

    /**
     * Confirming calls System.exit(0), which ends the process at once without finishing
     * activities. Cancelling only closes the dialog.
     */
    protected void showExitDialog() {
        new AlertDialog.Builder(this)
                .setTitle("您要确认要退出应用吗?")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                System.exit(0);
                            }
                        })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

    }

    public void music_pause() {
        if (ismute == false) {

        }

    }

    public void music_play() {
        if (ismute == false) {

        }
    }

    private void start_recharge_page() {
        // uid 0 is the stored default, meaning no user is logged in, so an error dialog is shown
        // instead of the recharge page. Read again here, because a sign-in after onCreate changes it.
        uid = SharedPrefsUtil.getValue(this, "uid", 0);
        if (uid == 0) {
            dialog_error = new ErrorDialog(this, R.style.SettingDialog,
                    R.string.text_rec_error_nologin);
            window = dialog_error.getWindow();
            window.setGravity(Gravity.CENTER);
            // 设置显示动画
            window.setWindowAnimations(R.style.AnimationDialog);
            dialog_error.show();

        } else {
            // Opens WebActionActivity with webaction 905 under request code 902; onActivityResult
            // passes that result on to Tencent only.
            Intent intent = new Intent(this, WebActionActivity.class);
            intent.putExtra("webaction", 905);
            startActivityForResult(intent, 902);
            ViewCtrl.transition(this);
        }
    }
}
