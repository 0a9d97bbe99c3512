/*
 * A plain RelativeLayout with just the inflation constructor; it adds no behaviour of its own.
 */
package meng.bao.show.cc.cshl.ui.widget.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 侧边栏容器，{@link SlidingActivityBase#getSlidingMenu()} 返回的对象。
 * 目前没有界面使用侧边栏（主界面用的是DrawerLayout），所以这里只有容器本身。
 */
public class SlidingMenu extends RelativeLayout {

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
