/*
 * Pages a ViewPager through a fixed list of prebuilt views. The view at a position is attached
 * when the pager asks for it, the view itself serves as its key, and it is detached when the pager
 * drops it.
 */
package meng.bao.show.cc.cshl.ui.widget.welcomeutil;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 欢迎页的ViewPager适配器，每一页就是传入列表中的一个View
 */
public class ADPagerAdapter extends PagerAdapter {

	private ArrayList<View> mViews;

	public ADPagerAdapter(Context context, ArrayList<View> views) {
		// The list is held as given, and getCount reads its current size.
		this.mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
