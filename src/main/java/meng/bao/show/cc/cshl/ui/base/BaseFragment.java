/*
 * On attach, builds an image loader with the bg_loading placeholder and keeps the host activity as
 * context; both fields stay null until then.
 */
package meng.bao.show.cc.cshl.ui.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.net.ImageDownLoadManager;

public class BaseFragment extends Fragment {
	public ImageDownLoadManager mImageDown;
	public Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mImageDown = new ImageDownLoadManager(activity, R.drawable.bg_loading);
		mContext = activity;
	}
}
