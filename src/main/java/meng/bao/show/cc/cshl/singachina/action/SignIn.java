/*
 * Validates an email and password, then sends a login request through Volley and acts on the
 * numeric uid in the reply. For a positive uid with a token other than "0", it stores uid and
 * token in shared preferences and opens HomeActivity with the back stack cleared. Other uid values
 * show a message; -4 instead offers to register the same credentials through UserManagement. A
 * loading dialog is shown while the request is pending and is dismissed by either callback.
 */
package meng.bao.show.cc.cshl.singachina.action;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import meng.bao.show.cc.cshl.common.MaskUtils;
import meng.bao.show.cc.cshl.common.Msgbox;
import meng.bao.show.cc.cshl.common.SharedPrefsUtil;
import meng.bao.show.cc.cshl.common.ToastBox;
import meng.bao.show.cc.cshl.common.VerifyEdittext;
import meng.bao.show.cc.cshl.common.ViewCtrl;
import meng.bao.show.cc.cshl.net.NetworkComm;
import meng.bao.show.cc.cshl.singachina.HomeActivity;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SignIn {
	private Context mContext;
	private Activity mActivity;
	private Dialog loadingbox;
	
	private UserManagement um;

	private String mEmail;
	private String mPwd;

	public SignIn(Context context) {
		mContext = context;
		// The one-argument constructor requires the context to be an Activity, because it is cast
		// here.
		mActivity = (Activity) context;
		loadingbox = Loadingbox.createLoadingDialog(mContext);
	}
	
	public SignIn(GActivity activity, Context context) {
		mContext = context;
		mActivity = activity;
		loadingbox = Loadingbox.createLoadingDialog(mContext);
	}
	
	/**
	 * Returns 200 once the request is queued; otherwise it returns the first validation result
	 * that is not 800, with the email result taking precedence.
	 */
	public int execSignin(String email, String password) {
		int verify_email_code = VerifyEdittext.verifyEdittext(702, email, false);
		int verify_pwd_code = VerifyEdittext.verifyEdittext(703, password, false);

		if(verify_email_code == 800) {
			if(verify_pwd_code == 800) {
				try {
					// Kept for the register-on-confirm path, which runs later inside a dialog
					// callback.
					mEmail = email;
					mPwd = password;
					
					NetworkComm nc = new NetworkComm(mContext);
					nc.setAction("login");
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("email", email);
					// The password is sent as the lowercase hex of its MD5 digest, not in plain
					// form.
					jsonObject.put("pwd", new String(Hex.encodeHex(DigestUtils.md5(password))));
					jsonObject.put("auth_data", "");
					
					nc.setData(jsonObject);
					
					System.out.println(nc.generate());
					
					// A new request queue is created for every sign-in attempt.
					RequestQueue mQueue = Volley.newRequestQueue(mContext);
					mQueue.add(new JsonObjectRequest(Request.Method.GET, nc.generate(),
							new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							loadingbox.dismiss();
							
							try {
								int uid = Integer.parseInt(response.getString("uid"));
								String utoken = response.getString("token");
								
								System.out.println(uid);
								
								// A positive uid with a token of "0" falls through to the final
								// else and shows the unknown-error message.
								if(uid > 0 && !"0".equals(utoken)) {
									System.out.println("Sign in success!"
											+ "\nuid:" + uid
											+ "\n");

									SharedPrefsUtil.putValue(mContext, "uid", uid);
									SharedPrefsUtil.putValue(mContext, "token", utoken);
									
									ViewCtrl.toandclear(mActivity, mActivity, HomeActivity.class);
								} else if(uid == -4) {
									new Msgbox(mContext, R.string.msg_confirm_signup, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// The masked email becomes the nickname, and the same
											// loading box is handed to UserManagement.
											String nickname = MaskUtils.maskEmail(mEmail);
											
											loadingbox.show();
											
											um = new UserManagement(mContext, loadingbox);
											um.emailregister(932, nickname, mEmail, mPwd);
										}
									}, true);
								} else if(uid == -3) {
									new Msgbox(mContext, R.string.msg_signin_pwd_error);
								} else if(uid == -2) {
									new Msgbox(mContext, R.string.msg_signin_waitingauditing);
								} else if(uid == -1) {
									new Msgbox(mContext, R.string.msg_error_002);
								} else if(uid == 0) {
									new Msgbox(mContext, R.string.msg_error_unknow);
								} else {
									new Msgbox(mContext, R.string.msg_error_unknow);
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
					
					// When this runs on the main thread, Volley delivers its callbacks there
					// afterwards, so show runs before either callback can dismiss the box.
					loadingbox.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// 200 is returned even if building the JSON failed and nothing was queued.
				return 200;
			}

			return verify_pwd_code;
		}

		return verify_email_code;
	}
}
