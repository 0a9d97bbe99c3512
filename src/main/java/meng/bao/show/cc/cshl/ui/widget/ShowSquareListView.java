/*
 * Adds no behaviour of its own; all the measuring comes from NoScrollListView, so it expands to
 * show every row.
 */
package meng.bao.show.cc.cshl.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import meng.bao.show.cc.cshl.ui.widget.list.NoScrollListView;

/**
 * 放在另一个列表头部里的ListView，按全部内容的高度展开，不自己滚动
 */
public class ShowSquareListView extends NoScrollListView {

	public ShowSquareListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
