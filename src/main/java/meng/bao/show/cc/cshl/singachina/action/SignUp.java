/*
 * Validates registration input and sends a register request through Volley. On success, it stores
 * the returned uid and token, then either uploads the chosen photo or opens HomeActivity with the
 * back stack cleared. The photo and its flag are saved in fields at call time because the response
 * callback reads them later. Failed replies are mapped from the numeric uid to message boxes, and
 * a loading dialog covers the pending request.
 */
package meng.bao.show.cc.cshl.singachina.action;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.GActivity;
import meng.bao.show.cc.cshl.common.Loadingbox;
import meng.bao.show.cc.cshl.common.Msgbox;
import meng.bao.show.cc.cshl.common.SharedPrefsUtil;
import meng.bao.show.cc.cshl.common.ToastBox;
import meng.bao.show.cc.cshl.common.VerifyEdittext;
import meng.bao.show.cc.cshl.common.ViewCtrl;
import meng.bao.show.cc.cshl.net.NetworkComm;
import meng.bao.show.cc.cshl.net.NetworkUpload;
import meng.bao.show.cc.cshl.singachina.HomeActivity;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUp {
	private Context mContext;
	private GActivity mActivity;
	private Bitmap mUserphoto;
	private boolean mChoosed_photo = false;
	private Dialog loadingbox;
	
	public SignUp(GActivity activity, Context context) {
		mContext = context;
		mActivity = activity;
		loadingbox = Loadingbox.createLoadingDialog(mContext);
	}

	/**
	 * Returns 200 once the request is queued, otherwise the first failing validation code. The
	 * username is always checked; email and password are checked only when signup_type is 930.
	 */
	public int execSignup(int signup_type, String api_uid, String username, String email, String password, boolean choosed_photo, Bitmap userphoto) {
		mChoosed_photo = choosed_photo;
		mUserphoto = userphoto;
		
		int verify_username_code = VerifyEdittext.verifyEdittext(701, username, false);
		if(verify_username_code == 800) {
			if(signup_type == 930) {
				int verify_email_code = VerifyEdittext.verifyEdittext(702, email, false);
				int verify_pwd_code = VerifyEdittext.verifyEdittext(703, password, false);
				if(verify_email_code == 800) {
					if(verify_pwd_code != 800) {
						return verify_pwd_code;
					}
				} else {
					return verify_email_code;
				}
			}
			
			try {
				NetworkComm nc = new NetworkComm(mContext);
				nc.setAction("register");
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("username", username);
				jsonObject.put("email", email);
				jsonObject.put("pwd", new String(Hex.encodeHex(DigestUtils.md5(password))));
				// api_uid is sent as auth_data, where SignIn sends an empty string in the same
				// field.
				jsonObject.put("auth_data", api_uid);
				
				nc.setData(jsonObject);
				
				RequestQueue mQueue = Volley.newRequestQueue(mContext);
				mQueue.add(new JsonObjectRequest(Request.Method.GET, nc.generate(),
						new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						loadingbox.dismiss();
						
						try {
							int uid = Integer.parseInt(response.getString("uid"));
							String utoken = response.getString("token");
							
							// The photo upload starts only after the new uid and token are known,
							// since NetworkUpload is given both.
							if(uid > 0 && !"0".equals(utoken)) {
								SharedPrefsUtil.putValue(mContext, "uid", uid);
								SharedPrefsUtil.putValue(mContext, "token", utoken);
								
								if(mChoosed_photo) {
									uploadphoto(uid, utoken);
								} else {
									ViewCtrl.toandclear(mActivity, mActivity, HomeActivity.class);
								}
								
								System.out.println("Sign up success!"
										+ "\nuid:" + uid
										+ "\n");
							} else {
								// Codes without a case, such as -7, and a positive uid with token
								// "0" reach default and show nothing.
								switch(uid) {
							        case 0:
							        	new Msgbox(mContext, R.string.msg_error_unknow);
							            break;
							        case -1:
							        	new Msgbox(mContext, R.string.msg_signup_closed);
							            break;
							        case -5:
							        	new Msgbox(mContext, R.string.msg_signup_name_registered);
							            break;
							        case -6:
							        	new Msgbox(mContext, R.string.msg_signup_email_registered);
							            break;
							        case -9:
							        case -4:
							        case -3:
							        case -2:
							        	new Msgbox(mContext, R.string.msg_error_001);
							            break;
							        default:
							            break;
								}
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		            	loadingbox.dismiss();
		            	
						new ToastBox(mContext, R.string.msg_error_network, true);
						
		            	if (error instanceof TimeoutError) {
		            		Log.e("onErrorResponse", "Time out");
		            	}
		            	Log.e("AuthFailureError", error.toString());
		            }
				}));
				
				mQueue.start();
				
				loadingbox.show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Returned even when building the JSON failed and no request was queued.
			return 200;
		}

		return verify_username_code;
	}
	
	/**
	 * Passes the stored bitmap and the new credentials to NetworkUpload and runs it through
	 * execute with a single empty string as its argument.
	 */
	private void uploadphoto(int uid, String token) {
		NetworkUpload uploadtask = new NetworkUpload(uid, token, mActivity, mContext, 501, mUserphoto);
    	uploadtask.execute(new String[]{""});
	}
}
