/*
 * Each constructor builds and shows an AlertDialog at once. The Msgbox object keeps no state, so
 * it is created only for that effect.
 */
package meng.bao.show.cc.cshl.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows a message dialog as soon as it is created.
 */
public class Msgbox {

	/**
	 * A message with an OK button that only closes it.
	 */
	public Msgbox(Context context, int msgResId) {
		new AlertDialog.Builder(context)
				.setMessage(msgResId)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	/**
	 * A message whose OK button runs onOk; withCancel adds a Cancel button that only closes it.
	 */
	public Msgbox(Context context, int msgResId, DialogInterface.OnClickListener onOk, boolean withCancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setMessage(msgResId)
				.setPositiveButton(android.R.string.ok, onOk);
		if (withCancel) {
			builder.setNegativeButton(android.R.string.cancel, null);
		}
		builder.show();
	}
}
