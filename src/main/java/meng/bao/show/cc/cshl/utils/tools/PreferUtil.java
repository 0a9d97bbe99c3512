/*
 * Static shortcuts that look up strings, colors, drawables and dimensions by resource id through
 * the Resources of the MengApp instance.
 */
package meng.bao.show.cc.cshl.utils.tools;

import android.graphics.drawable.Drawable;

import meng.bao.show.cc.cshl.ui.base.MengApp;

/**
 * 获取资源id下得Drawable Color Int String 的工具类
 */
public class PreferUtil {

	
	public static String getString(int id){
		return MengApp.getInstance().getResources().getString(id);
	}
	public static int getColor(int id){
		return MengApp.getInstance().getResources().getColor(id);
	}
	public static Drawable getDrawable(int id){
		return MengApp.getInstance().getResources().getDrawable(id);
	}
	/**
	 * The dimension comes back as whole pixels, as getDimensionPixelSize returns it.
	 */
	public static int getDimension(int id){
		return MengApp.getInstance().getResources().getDimensionPixelSize(id);
	}
}
