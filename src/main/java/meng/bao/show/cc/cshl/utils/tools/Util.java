/*
 * Hashes the device's ANDROID_ID with MD5, read through the MengApp application's content
 * resolver; a null ID is hashed as the text "null".
 */
package meng.bao.show.cc.cshl.utils.tools;

import android.provider.Settings;

import meng.bao.show.cc.cshl.ui.base.MengApp;

/**
 * 设备相关工具
 */
public class Util {

	/**
	 * 设备 ANDROID_ID 的 MD5，作为推送用的设备标识
	 */
	public static String getMD5AndroidID() {
		String androidId = Settings.Secure.getString(MengApp.getInstance().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return MD5.Md5(String.valueOf(androidId));
	}
}
