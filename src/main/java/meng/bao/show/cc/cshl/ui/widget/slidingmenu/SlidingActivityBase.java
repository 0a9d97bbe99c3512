/*
 * Contract for an activity that hosts a SlidingMenu. It sets the view behind the content by view,
 * by view with layout params, or by layout id, then shows the content, the menu or the secondary
 * menu, or toggles between them.
 */
package meng.bao.show.cc.cshl.ui.widget.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

public interface SlidingActivityBase {

	/**
	 * 设置左右滑动的部分(以view方式)
	 * */
	public void setBehindContentView(View view);

	/**
	 * 设置左右滑动的部分(以view方式)
	 * */
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	/**
	 * 设置左右滑动的部分(以layoutId方式)
	 * */
	public void setBehindContentView(int layoutResID);

	/**
	 * 得到侧边栏对象
	 * */
	public SlidingMenu getSlidingMenu();

	/**
	 * 切换到竖直滑动的页面(可以上下左右滑动)
	 * */
	public void toggle();

	/**
	 * 显示左右滑动的界面
	 * */
	public void showContent();

	/**
	 * 显示边框
	 * */
	public void showMenu();

	/**
	 * 显示辅助视图
	 * */
	public void showSecondaryMenu();

	/**
	 * 显示活动的动作(ActionBar)
	 * */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);

}
