/*
 * Builds dialogs from the loadingbox layouts and hands them back to the caller. Both variants drop
 * the title bar and ignore taps outside the window, though the back key can still cancel them.
 */
package meng.bao.show.cc.cshl.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import meng.bao.show.cc.cshl.R;

/**
 * Builds the "please wait" dialogs. They are returned unshown; callers show and dismiss them.
 */
public class Loadingbox {

	/**
	 * A spinner with the default loading text.
	 */
	public static Dialog createLoadingDialog(Context context) {
		return createLoadingDialog(context, R.string.text_loadingbox);
	}

	/**
	 * A spinner with the given text, shown in the view R.id.loading_text.
	 */
	public static Dialog createLoadingDialog(Context context, int msgResId) {
		Dialog dialog = new Dialog(context);
		// requestWindowFeature has to run before setContentView, or Android throws an exception.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.loadingbox_dialog);
		((TextView) dialog.findViewById(R.id.loading_text)).setText(msgResId);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * A spinner alone on a transparent background.
	 */
	public static Dialog createLoadingImage(Context context) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.loadingbox_image);
		// The transparent window background leaves only the content of loadingbox_image visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
