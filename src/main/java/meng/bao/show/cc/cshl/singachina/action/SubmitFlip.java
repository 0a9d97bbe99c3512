/*
 * Validates a flip's title and description, checks for a stored sign-in, then starts an upload of
 * the file. It returns the first failing validation code, title before description; 820 when no
 * usable uid and token are stored; otherwise 200 once the upload has started.
 */
package meng.bao.show.cc.cshl.singachina.action;

import android.content.Context;

import meng.bao.show.cc.cshl.common.GActivity;
import meng.bao.show.cc.cshl.common.SharedPrefsUtil;
import meng.bao.show.cc.cshl.common.VerifyEdittext;
import meng.bao.show.cc.cshl.net.NetworkUpload;

public class SubmitFlip {
	private Context mContext;
	private GActivity mActivity;
	private boolean is_sign_in;
	public SubmitFlip(GActivity activity,Context context){
		mContext=context;
		mActivity=activity;
	}
	public int execSubmitflip(String title,String description,String file_url){
		int verify_title_code=VerifyEdittext.verifyEdittext(704, title,false);
		int verify_description_code=VerifyEdittext.verifyEdittext(705, description,true);
		if(verify_title_code==800){
			if(verify_description_code!=800)
				return verify_description_code;
		}
		else
			return verify_title_code;
		int uid=SharedPrefsUtil.getValue(mContext, "uid", 0);
		String token=SharedPrefsUtil.getValue(mContext, "token", "");
		// The uid must be positive and the token neither empty nor "0". For example, uid 12 with
		// token "0" returns 820.
		if(!(uid>0&&!"".equals(token))||"0".equals(token)){
			return 820;
		}
		is_sign_in=true;
		NetworkUpload uploadtask=new NetworkUpload(uid,token,mActivity,mContext,502,file_url,title,description);
		uploadtask.execute("");
		return 200;
	}
	
}
