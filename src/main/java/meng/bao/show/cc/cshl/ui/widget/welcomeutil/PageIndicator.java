package meng.bao.show.cc.cshl.ui.widget.welcomeutil;

import android.support.v4.view.ViewPager;

/**
 * 提供滑动页面用的分页指示器的接口
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener{
	/**
	 * 指定页面
	 */
	public void setViewPager(ViewPager view);

	/**
	 * 
	 * @param initialPosition 表现屏幕的最初视图的位置
	 * @param view 伴有指示器的视图
	 */
	public void setViewPager(ViewPager view, int initialPosition);

	/**
	 * 通过指定的分页，将视图的更改通知指示器
	 */
	public void notifyDataSetChanged();

	/**
	 * 分页改变时的事件监听
	 * 
	 * @param listener 监听接口
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/**
	 * 改变当前的分页
	 * 
	 * @param item 分页位置
	 */
	public void setCurrentItem(int item);
}
