/*
 * Static helpers that turn views and drawables into bitmaps and prepare drawables for use as
 * compound drawables.
 */
package meng.bao.show.cc.cshl.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.utils.tools.PicFactoryUtils;

public class BitmapUtil {

	/**
	 * 从ImageView中获取Bitmap，获取不到时使用logo
	 * */
	public static Bitmap iv2Bitmap(ImageView imageURL, Context context) {
		// The drawing cache stays on only long enough to read it and pass it to
		// PicFactoryUtils.comp. A null cache, as for a view that has not been drawn, falls back to
		// the decoded logo.
		imageURL.setDrawingCacheEnabled(true);
		Bitmap imageBitmap = imageURL.getDrawingCache();
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
		if (imageBitmap == null) {
			imageBitmap = thumb;
		}
		
		Bitmap bitmap = PicFactoryUtils.comp(imageBitmap);
		imageURL.setDrawingCacheEnabled(false);

		return bitmap;
	}

	/**
	 * Drawable -> Bitmap
	 * */
	public static Bitmap drawable2Bitmap(Drawable drawable) {
		// Works only for a BitmapDrawable; any other drawable makes the cast throw a
		// ClassCastException.
		BitmapDrawable bd = (BitmapDrawable) drawable;
		Bitmap bitmap = bd.getBitmap();
		return bitmap;
	}

	
	public static Drawable getCompoundDrawable(int id, Context context) {
		Drawable drawable;
		drawable = context.getResources().getDrawable(id);
		// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}
}
