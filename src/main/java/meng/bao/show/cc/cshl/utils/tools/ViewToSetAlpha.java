/*
 * Sets drawable alpha (0–255) on view backgrounds. The varargs form uses 60, and every view needs
 * a background.
 */
package meng.bao.show.cc.cshl.utils.tools;

import android.view.View;

public class ViewToSetAlpha
{
	private static String TAG = ViewToSetAlpha.class.getSimpleName();

	public static void setAlpa(View... mView)
	{
		for (int x = 0; x < mView.length; x++)
		{
			mView[x].getBackground().setAlpha(60);
		}
	}

	public static void setAlpa(View mView, int x)
	{
		mView.getBackground().setAlpha(x);
	}
}
