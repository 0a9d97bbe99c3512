/*
 * Validates a profile edit, optionally uploads a new photo, then sends an "updateprofile" request
 * through Volley and reports the result with toasts and message boxes. exec returns at once: the
 * first failing validation code, 808 when the two new passwords differ, or 200 once the request is
 * queued. The server's answer is handled later in the listeners. The loading dialog made in the
 * constructor is shown after queuing and dismissed by both the success and the error listener. An
 * empty original password means no password change: the password checks are skipped and "pwd" is
 * sent empty.
 */
package meng.bao.show.cc.cshl.singachina.action;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.Loadingbox;
import meng.bao.show.cc.cshl.common.Msgbox;
import meng.bao.show.cc.cshl.common.SharedPrefsUtil;
import meng.bao.show.cc.cshl.common.ToastBox;
import meng.bao.show.cc.cshl.common.VerifyEdittext;
import meng.bao.show.cc.cshl.net.NetworkComm;
import meng.bao.show.cc.cshl.net.NetworkUpload;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProfile {
	private Context mContext;
	private Activity mActivity;
	private BitmapDrawable mUserphoto,mOuphoto;
	/**
	 * org_pwd is kept in a field so the response listener can tell whether a password change was
	 * requested.
	 */
	private String org_pwd,uname;
	private Dialog loadingbox;
	public UpdateProfile(Activity activity,Context context){
		mContext=context;
		mActivity=activity;
		loadingbox=Loadingbox.createLoadingDialog(mContext);
	}
	public int exec(String username,String original_pwd,String new_pwd,String renew_pwd,int gender,BitmapDrawable userphoto,BitmapDrawable ouphoto,String birthday){
		mUserphoto=userphoto;
		mOuphoto=ouphoto;
		org_pwd=original_pwd;
		uname=username;
		int verify_username_code=VerifyEdittext.verifyEdittext(701, username,false);
		if(verify_username_code==800){
			// The three password fields are checked only when an original password was typed.
			if(original_pwd.length()!=0){
				int verify_pwd_code=VerifyEdittext.verifyEdittext(703,original_pwd,false);
				int verify_new_pwd_code=VerifyEdittext.verifyEdittext(703, new_pwd,false);
				int verify_renew_pwd_code=VerifyEdittext.verifyEdittext(703, renew_pwd,false);
				if(verify_pwd_code!=800||verify_new_pwd_code!=800||verify_renew_pwd_code!=800){
					// Returns the first failing code in the order original, new, repeat. For
					// example, if only the new and repeat fields fail, the new password's code is
					// returned.
					verify_username_code=verify_pwd_code!=800?verify_pwd_code:(verify_new_pwd_code!=800?verify_new_pwd_code:verify_renew_pwd_code);
					return verify_username_code;
				}
				// The equality check runs only after all three passwords pass validation.
				if(!renew_pwd.equals(new_pwd))
					return 808;
			}	
			// Comparing constant states tells whether the chosen photo is still the default
			// drawable. The upload runs only for a different picture, separately from the profile
			// request, with uid defaulting to 0 and token to "0".
			if(!(mUserphoto.getConstantState().equals(mContext.getResources().getDrawable(R.drawable.photo_default).getConstantState())))
				uploadphoto(SharedPrefsUtil.getValue(mContext, "uid", 0),SharedPrefsUtil.getValue(mContext, "token", "0"));
			try{
			NetworkComm nc=new NetworkComm(mContext);
			nc.setAction("updateprofile");
			JSONObject jsonObject = new JSONObject();
				jsonObject.put("username",username);
				jsonObject.put("gender",gender);
				jsonObject.put("birthday",birthday);
				if(original_pwd.length()==0){
					jsonObject.put("pwd","");
				}
				else{
					// Passwords are sent as the hex string of their MD5 digest. The new one is
					// hashed from renew_pwd, which equals new_pwd here.
					jsonObject.put("pwd", new String(Hex.encodeHex(DigestUtils.md5(original_pwd))));
					jsonObject.put("newpwd",new String(Hex.encodeHex(DigestUtils.md5(renew_pwd))));
				}
				
				nc.setData(jsonObject);
				RequestQueue mQueue = Volley.newRequestQueue(mContext);
				// The request data travels in the URL that NetworkComm generates from the action
				// and JSON data, sent as a GET.
				mQueue.add(new JsonObjectRequest(Request.Method.GET, nc.generate(true),
				        new Response.Listener<JSONObject>() {
				            @Override
				            public void onResponse(JSONObject response) {
				            	loadingbox.dismiss();
				                try {
				                 // The status arrives as a string and is parsed to an int.
				                 // Positive means success; zero or negative selects a message
				                 // below.
				                 int status=Integer.parseInt(response.getString("status"));
				                 if(status>0){
				                	 new ToastBox(mContext,R.string.msg_update_profile_ok,true);
				                	 // If a password change was requested, a successful update
				                	 // signs the user out; otherwise it just finishes the
				                	 // activity.
				                	 if(org_pwd.length()>0)
				                		 SignOut.signout(mContext);
				                	 else
				                		 mActivity.finish();
				                	 mActivity.overridePendingTransition(0, 0);
				                 }
				                 else{
				                	 // A status not listed here, for example -6, shows no message;
				                	 // -2, -3 and -4 share one message.
				                	 switch(status){
				                	 case -1:
				                		 new Msgbox(mContext,R.string.msg_error_pwdnotmatch);
				                		 break;
				                	 case -5:
				                		 new Msgbox(mContext,R.string.msg_signup_name_registered);
				                		 break;
				                	 case 0:
				                		 new Msgbox(mContext,R.string.msg_error_unknow);
				                		 break;
				                	 case -2:
				                	 case -3:
				                	 case -4:
				                		 new Msgbox(mContext,R.string.msg_error_001);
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
				            	loadingbox.dismiss();
				            	new ToastBox(mContext,R.string.msg_error_network,true);
				            	// The network toast is always shown; a timeout only adds an extra
				            	// log line.
				            	if(arg0 instanceof TimeoutError){
				            		Log.e("onErrorResponse", "Time out");
				            	}
				                Log.e("AuthFailureError",arg0.toString());

				            }
				        }));
			    mQueue.start();
			    // The dialog is shown after the request is queued, and both listeners dismiss it.
			    loadingbox.show();
			}
			catch (JSONException e) {
				e.printStackTrace();
            }
			// 200 only means the request was submitted; the server's verdict arrives in the
			// listener.
			verify_username_code=200;
		}
		return verify_username_code;
	}
	
	/**
	 * Uploads the current photo bitmap with code 503; exec does not wait for its result.
	 */
	private void uploadphoto(int uid,String token){
		NetworkUpload uploadtask=new NetworkUpload(uid,token,mActivity,mContext,503,mUserphoto.getBitmap());
		uploadtask.execute("");
	}
}
