/*
 * Reads the screen size and orientation from the context's resources and derives view heights from
 * a width and a proportion.
 */
package meng.bao.show.cc.cshl.utils.tools;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与按比例计算高度
 */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * 当前方向，Configuration.ORIENTATION_PORTRAIT 或 ORIENTATION_LANDSCAPE
	 */
	public static int getOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}

	/**
	 * 宽为屏幕宽度时，按设计稿 width x height 的比例得到的高度，如 (720, 408)
	 */
	public static int getHeighByScale(float width, float height, Context context) {
		// On a 1080-pixel-wide screen, (720, 408) gives 1080 × 408 / 720 = 612.
		return (int) (getScreenWidth(context) * height / width);
	}

	/**
	 * 按宽高比 ratio(宽/高) 计算高度，如 16:9 为 1.7777778
	 */
	public static int getHeightByRatio(int width, float ratio) {
		// The float quotient is truncated toward zero: width 1080 at ratio 2 gives 540.
		return (int) (width / ratio);
	}

	/**
	 * 按 scaleWidth x scaleHeight 的比例得到宽为 width 时的高度
	 */
	public static int getScaleHeight(int width, int scaleWidth, int scaleHeight) {
		// Multiplies before dividing in int arithmetic and truncates: width 1080 at 16:9 gives
		// 9720 / 16 = 607.
		return width * scaleHeight / scaleWidth;
	}
}
