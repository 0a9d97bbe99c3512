/*
 * Base Activity that exposes itself to subclasses as mContext.
 */
package meng.bao.show.cc.cshl.ui.base;

import android.app.Activity;
import android.content.Context;

public class BaseActivity extends Activity 
{
	protected Context mContext = this;
}
