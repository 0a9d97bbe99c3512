/*
 * Signs users in and registers them against the server through the "login", "register" and
 * "ykregister_to" actions, storing the returned uid and token in shared preferences.
 * checkAndSignIn saves the caller's details in fields and builds the login payload with a prefixed
 * email and an MD5 password. mtype then selects the flow: 1002 registers at once, 1003 logs in and
 * reports any failure, and 1001 logs in and falls back to registration when the server answers uid
 * -4. signup reads the fields that checkAndSignIn set, so it must run only after it. The
 * successful paths end in checkandfinish, which finishes the activity or refreshes the home view,
 * passing along the stored loading dialog.
 */
package meng.bao.show.cc.cshl.singachina.action;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.DateUtils;
import meng.bao.show.cc.cshl.common.Msgbox;
import meng.bao.show.cc.cshl.common.SharedPrefsUtil;
import meng.bao.show.cc.cshl.common.ToastBox;
import meng.bao.show.cc.cshl.net.NetworkComm;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UserManagement {
    private Context mContext;
    /**
     * Null when the one-argument constructor is used. Only signup checks it for null before
     * dismissing; the 1003 login and emailregister call dismiss directly, so those paths need the
     * two-argument constructor.
     */
    private Dialog mLoadingbox;
    private int mSex,mSigninType;
    /**
     * mPwd holds the hex MD5 password computed by checkAndSignIn, which signup later sends
     * unchanged. mEmail is the prefixed login email, or the plain address passed to emailregister.
     */
    private String mEmail, mPwd = "", mNickname, mPId,mFrom,mPhotourl;

    public UserManagement(Context context){
        mContext = context;
        mLoadingbox = null;
    }

    public UserManagement(Context context, Dialog loadingbox) {
        mContext = context;
        mLoadingbox = loadingbox;
    }


    /**
     * Uses an empty password and mtype 1001, so the flow is a login that falls back to
     * registration.
     */
    public void checkAndSignIn(int signin_type, String platform_id, String nickname, int sex, String from, String photourl) {
        checkAndSignIn(signin_type, platform_id, nickname, sex,from,photourl,"", 1001);
    }

    public void checkAndSignIn(int signin_type, String platform_id, String nickname, int sex,String from,String photourl, String pwd, int mtype) {
        mSigninType = signin_type;
        mPId = platform_id;
        mNickname = nickname;
        mFrom=from;
        mPhotourl=photourl;
        mSex=sex;
        NetworkComm nc = new NetworkComm(mContext);
        nc.setAction("login");
        JSONObject jsonObject = new JSONObject();
        try {
            // Builds a provider-prefixed login email; for example, type 936 with id "abc" gives
            // "wechat:abc". Any other type leaves mEmail as it was.
            switch (signin_type) {
            case 933:
                mEmail = "mobile:" + platform_id;
                break;
            case 936:
                mEmail = "wechat:" + platform_id;
                break;
            case 937:
                mEmail = "qq:" + platform_id;
                break;
            case 935:
                mEmail = "weibo:" + platform_id;
                break;
            }
            jsonObject.put("email", mEmail);
            jsonObject.put("auth_data", platform_id);
            // Only type 933 hashes the caller's password. Every other type hashes the platform id
            // itself, so the login password is derived from that id.
            if (signin_type == 933) {
                mPwd = new String(Hex.encodeHex(DigestUtils.md5(pwd)));
            } else {
                mPwd = new String(Hex.encodeHex(DigestUtils.md5(platform_id)));
            }
            jsonObject.put("pwd", mPwd);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        nc.setData(jsonObject);
        // Any mtype other than 1001, 1002 or 1003 sends no request at all.
        if(mtype==1002){
        	signup();
        }
        else if(mtype==1003){
        	RequestQueue mQueue = Volley.newRequestQueue(mContext);
            mQueue.add(new JsonObjectRequest(Request.Method.GET, nc.generate(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int uid = Integer.parseInt(response.getString("uid"));
                            String utoken = response.getString("token");
                            // Success needs a positive uid and a token other than "0". For
                            // example, uid 42 with token "0" counts as a failure.
                            if (uid > 0 && !"0".equals(utoken)) {
                                SharedPrefsUtil.putValue(mContext,"uid", uid);
                                SharedPrefsUtil.putValue(mContext,"token", utoken);
                                checkandfinish();
                            } else {
                                new Msgbox(mContext,R.string.msg_error_pwderror);
                            }
                            // Runs on both outcomes, but only when the JSON fields were read
                            // without an exception.
                            mLoadingbox.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    	new Msgbox(mContext,R.string.msg_error_network);
                    	if(arg0 instanceof TimeoutError){
                    		Log.e("onErrorResponse", "Time out");
                    	}
                        Log.e("AuthFailureError",arg0.toString());
                    }
                }));
            mQueue.start();
        }
        else if(mtype==1001){
        	RequestQueue mQueue = Volley.newRequestQueue(mContext);
            mQueue.add(new JsonObjectRequest(Request.Method.GET, nc.generate(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int uid = Integer.parseInt(response.getString("uid"));
                            String utoken = response.getString("token");
                            if (uid > 0 && !"0".equals(utoken)) {
                                SharedPrefsUtil.putValue(mContext,"uid", uid);
                                SharedPrefsUtil.putValue(mContext,"token", utoken);
                                checkandfinish();
                            } else {
                                 // A failing uid of -4 switches to registration with the details
                                 // already stored; any other failing uid shows the unknown-error
                                 // message.
                                 switch(uid){
                                 case -4:   //User is not exist. Regist
                                	 signup();
                                	 break;
                                 default:
                                	 new Msgbox(mContext,R.string.msg_error_unknow);
                                	 break;
                                 }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        
                    }
                },new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    	new Msgbox(mContext,R.string.msg_error_network);
                    	if(arg0 instanceof TimeoutError){
                    		Log.e("onErrorResponse", "Time out");
                    	}
                        Log.e("AuthFailureError",arg0.toString());
                    }
                }));
            mQueue.start();
        	
        }
        
        
    }
    
    /**
     * Type 936 finishes mContext, so for that type the context must be an Activity. Every other
     * type, including 932 and 933 in the last branch, builds a HomeViewCtrl with the loading
     * dialog and refreshes the home view.
     */
    private void checkandfinish(){
    	if(mSigninType==936){
    		((Activity)mContext).finish();
    	}
		else if(mSigninType!=932&&mSigninType!=933){
			HomeViewCtrl hvc=new HomeViewCtrl(mContext,mLoadingbox);
			hvc.updateview();
		}
    	else{
			HomeViewCtrl hvc=new HomeViewCtrl(mContext,mLoadingbox);
			hvc.updateview();
		}
    }
	/**
	 * Registers with a plain email through "register", sending sex 0 and empty auth_data, from and
	 * photourl. It sets mSigninType for checkandfinish but leaves mPwd unchanged.
	 */
	public void emailregister(int signintype,String nickname,String email,String pwd){
        mSigninType=signintype;
		mNickname=nickname;
		mEmail=email;
		NetworkComm nc = new NetworkComm(mContext);
        nc.setAction("register");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", mNickname);
            jsonObject.put("email", email);
            jsonObject.put("pwd",new String(Hex.encodeHex(DigestUtils.md5(pwd))));
            jsonObject.put("auth_data", "");
            jsonObject.put("sex",0);
            jsonObject.put("from", "");
            jsonObject.put("photourl", "");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        nc.setData(jsonObject);
        RequestQueue mQueue = Volley.newRequestQueue(mContext);
        mQueue.add(new JsonObjectRequest(Request.Method.GET, nc.generate(),
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int uid = Integer.parseInt(response.getString("uid"));
                        String utoken = response.getString("token");
                        if (uid > 0 && !"0".equals(utoken)) {
                            SharedPrefsUtil.putValue(mContext,"uid", uid);
                            SharedPrefsUtil.putValue(mContext,"token", utoken);
                            checkandfinish();
                        } else {
                        	// Each failing uid chooses a message: -2, -3, -4 and -9 share one, and
                        	// unlisted values show none.
                        	switch(uid){
                        	case -1:
                        		new Msgbox(mContext,R.string.msg_signup_closed);
                        		break;
                        	case 0:
                        		new Msgbox(mContext,R.string.msg_error_unknow);
                        		break;
                        	case -2:
                        	case -3:
                        	case -4:
                        		new Msgbox(mContext, R.string.msg_error_001);
                        		break;
                        	case -5:
                        		new Msgbox(mContext,R.string.msg_signup_name_registered);
                        		break;
                        	case -6:
                        		new Msgbox(mContext,R.string.msg_signup_email_registered);
                        		break;
                        	case -9:
                        		new Msgbox(mContext,R.string.msg_error_001);
                        		break;
                        	}
                        	// The dialog is dismissed here only on failure. On success it is
                        	// passed on through checkandfinish to HomeViewCtrl.
                        	mLoadingbox.dismiss();
                        }
                        
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            },new Response.ErrorListener(){
                @Override
                public void onErrorResponse(VolleyError arg0) {
                	// Network errors here show a toast, whereas the login paths use a message box.
                	new ToastBox(mContext,R.string.msg_error_network,true);
                	if(arg0 instanceof TimeoutError){
                		Log.e("onErrorResponse", "Time out");
                	}
                    Log.e("AuthFailureError",arg0.toString());
                }
            }));
        mQueue.start();
	}
    private void signup() {
    	
        // A 30000 ms timeout with 0 retries and a backoff multiplier of 1.0, so a slow
        // registration is never sent a second time by Volley.
        RetryPolicy policy = new DefaultRetryPolicy(30000, 0, 1.0f);
        NetworkComm nc = new NetworkComm(mContext);
        nc.setAction("ykregister_to");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", mNickname);
            jsonObject.put("email", mEmail);
            // Reuses the hashed password and platform id stored by checkAndSignIn, so for non-933
            // types the password is the MD5 of the platform id.
            jsonObject.put("pwd", mPwd);
            jsonObject.put("auth_data", mPId);
            jsonObject.put("sex",mSex);
            jsonObject.put("from",mFrom);
            jsonObject.put("photourl",mPhotourl);
            jsonObject.put("dev_id", DeviceHelper.getDeviceId());
        } catch (JSONException e){
            e.printStackTrace();
        }
        nc.setData(jsonObject);
        RequestQueue mQueue = Volley.newRequestQueue(mContext);
        mQueue.add(new JsonObjectRequest(Request.Method.GET, nc.generate(),
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int uid = Integer.parseInt(response.getString("uid"));
                        String utoken = response.getString("token");
                        if (uid > 0 && !"0".equals(utoken)) {
                        	SharedPrefsUtil.putValue(mContext,"uid", uid);
                            SharedPrefsUtil.putValue(mContext,"token", utoken);
                            // On success, logs a "register_test" analytics event with the
                            // registration time and the platform id under the key "uid".
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("regist_time", DateUtils.getTime());
                            map.put("uid", mPId);
                            MobclickAgent.onEvent(mContext, "register_test", map);
                        } else {
                        	System.out.println("uid="+uid);
                        	switch(uid){
                        	case -1:
                        		new Msgbox(mContext,R.string.msg_signup_closed);
                        		break;
                        	case 0:
                        		new Msgbox(mContext,R.string.msg_error_unknow);
                        		break;
                        	case -2:
                        	case -3:
                        	case -4:
                        		new Msgbox(mContext, R.string.msg_error_001);
                        		break;
                        	case -5:
                        		new Msgbox(mContext,R.string.msg_signup_name_registered);
                        		break;
                        	case -6:
                        		new Msgbox(mContext,R.string.msg_signup_email_registered);
                        		break;
                        	case -9:
                        		new Msgbox(mContext,R.string.msg_error_001);
                        		break;
                        	}
                        	// Dismisses the dialog only when it exists and is showing, so this
                        	// path also works with the one-argument constructor.
                        	if(mLoadingbox!=null){
                        		if(mLoadingbox.isShowing())
                        			mLoadingbox.dismiss();
                        	}
                        }
                        // Called after both success and failure, so the activity is finished or
                        // the home view refreshed whatever the server answered, unless reading the
                        // JSON threw.
                        checkandfinish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            },new Response.ErrorListener(){
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    new ToastBox(mContext,R.string.msg_error_network,true);
                    if(arg0 instanceof TimeoutError){
                		Log.e("onErrorResponse", "Time out");
                	}
                    Log.e("AuthFailureError",arg0.toString());
                }
            }).setRetryPolicy(policy));
        mQueue.start();
    }
	
	
}
