/*
 * Shows short toasts from a literal string, a resource id, or several resource ids joined into one
 * message.
 */
package meng.bao.show.cc.cshl.utils.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil
{

	public static void show(Context mContext, String text)
	{
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context mContext, int id)
	{
		Toast.makeText(mContext, PreferUtil.getString(id), Toast.LENGTH_SHORT).show();
	}
	
	
	public static void show(Context mContext,boolean isWrap ,int... id)
	{
		String message = "";
		for(int x = 0; x< id.length; x++){
			if (isWrap)
			{
				// With isWrap set, every string, including the last, is followed by a newline.
				message += mContext.getString(id[x]) + "\n";
			}else{
				message += mContext.getString(id[x]);
			}
		}
		
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}
}
