/*
 * Base FragmentActivity that reports each resume and pause to the JPush and Umeng analytics
 * libraries, and offers a helper that opens the login screen.
 */
package meng.bao.show.cc.cshl.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

import meng.bao.show.cc.cshl.ui.activity.login.LoginActivity;

/**
 * activity的基类
 */
@SuppressLint("NewApi")
public class BaseFragmentActivity extends FragmentActivity
{
	/**
	 * Read from the runtime class, so each subclass is reported as an analytics page under its own
	 * simple name.
	 */
	protected String TAG = this.getClass().getSimpleName();
	
	protected Context mContext = this;

	@Override
	protected void onResume()
	{
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
	}
	
	@Override
	protected void onPause()
	{
		// Pause mirrors resume, so every page start logged there gets a matching page end.
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
	}

	/**
	 * 跳到登录界面
	 */
	protected void toLogin()
	{
		Intent intent = new Intent();
		intent.setClass(mContext, LoginActivity.class);
		startActivity(intent);
	}
}
