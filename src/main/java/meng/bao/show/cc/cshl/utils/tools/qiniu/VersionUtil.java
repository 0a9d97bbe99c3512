/*
 * Reports the app's versionName from the package manager, and the device maker, model and Android
 * release from Build.
 */
package meng.bao.show.cc.cshl.utils.tools.qiniu;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import meng.bao.show.cc.cshl.ui.base.MengApp;

/**
 * 版本信息，随每个请求发送
 */
public class VersionUtil {

	/**
	 * 应用的版本名(versionName)
	 */
	public static String getCurrentVersion() {
		MengApp app = MengApp.getInstance();
		try {
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// An unknown package name yields an empty string rather than null.
			return "";
		}
	}

	/**
	 * 手机信息：[0] 厂商，[1] 型号，[2] 系统版本
	 */
	public static String[] getPhoneVersion() {
		return new String[] { Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE };
	}
}
