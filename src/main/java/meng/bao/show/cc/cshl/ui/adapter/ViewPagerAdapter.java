/*
 * Feeds a ViewPager from a list of ImageViews. setData replaces the list and refreshes the pager.
 * getCount reports Integer.MAX_VALUE pages whenever the list is not empty. instantiateItem maps
 * each page to an image by modulo and moves that image into the container. Because the same
 * ImageView can serve several pages, destroyItem leaves views in place and instantiateItem
 * detaches each one before reusing it.
 */
package meng.bao.show.cc.cshl.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图适配器。页数取一个很大的值，按位置对图片数取余，实现循环轮播。
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<ImageView> mList = new ArrayList<ImageView>();

	public void setData(List<ImageView> list) {
		mList = list;
		// The pager sees the new count right away; the old views stay attached until their pages
		// are shown again.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// An empty list gives 0 pages, which also keeps the modulo in instantiateItem from
		// dividing by zero.
		return mList.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example: with 3 images, page 7 shows image 7 % 3 = 1.
		ImageView image = mList.get(position % mList.size());
		// 图片少于3张时同一个ImageView会被相邻页面复用，先从原来的位置移除
		if (image.getParent() != null) {
			((ViewGroup) image.getParent()).removeView(image);
		}
		container.addView(image);
		// The view itself is the page's key, matched by isViewFromObject.
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 不在这里移除：ImageView会被循环复用，由instantiateItem负责移除
	}
}
