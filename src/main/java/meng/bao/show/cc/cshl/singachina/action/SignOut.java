/*
 * Signs the user out by clearing all shared preferences, which hold uid and token, then opens
 * SplashActivity with the back stack cleared. The context must be an Activity.
 */
package meng.bao.show.cc.cshl.singachina.action;

import android.app.Activity;
import android.content.Context;

import meng.bao.show.cc.cshl.common.SharedPrefsUtil;
import meng.bao.show.cc.cshl.common.ViewCtrl;
import meng.bao.show.cc.cshl.singachina.SplashActivity;

public class SignOut {
	public static void signout(Context context) {
		SharedPrefsUtil.clearValue(context);
		ViewCtrl.toandclear((Activity)context, context, SplashActivity.class);
		ViewCtrl.transition((Activity)context);
	}
}
