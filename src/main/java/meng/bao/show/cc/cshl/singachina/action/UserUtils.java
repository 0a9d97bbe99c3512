/*
 * Reads the stored uid, photo URL and name through SharedPrefsUtil and packs them into a User,
 * with 0 or an empty string as the defaults for each read.
 */
package meng.bao.show.cc.cshl.singachina.action;

import android.content.Context;

import meng.bao.show.cc.cshl.common.SharedPrefsUtil;
import meng.bao.show.cc.cshl.singachina.dat.User;

/*
 * User related methods
 * */
public class UserUtils {
    /*
    *
    * Get user info in SharedPrefsUtil
    * */
    public static User getUserInfo(Context con){
        /*Initial*/
        int uid= SharedPrefsUtil.getValue(con,"uid",0);
        String myphoto_url=SharedPrefsUtil.getValue(con,"myphoto_url","");
        String myname=SharedPrefsUtil.getValue(con,"myname","");
        // Each call builds a new User from the values just read.
        User mUser=new User();

        mUser.setImgUrl(myphoto_url);
        mUser.setUserName(myname);
        mUser.setUid(uid);

        return mUser;
    }
}
