/*
 * Constructors that show a toast right away; the resource variant resolves its text and passes it
 * to the String variant.
 */
package meng.bao.show.cc.cshl.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast as soon as it is created. isLong picks the long display time.
 */
public class ToastBox {

	public ToastBox(Context context, int msgResId, boolean isLong) {
		this(context, context.getString(msgResId), isLong);
	}

	public ToastBox(Context context, String msg, boolean isLong) {
		Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
