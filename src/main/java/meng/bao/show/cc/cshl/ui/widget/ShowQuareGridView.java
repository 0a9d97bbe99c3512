/*
 * A GridView that reports the full height of all its rows, so it can sit inside a list item
 * without scrolling itself.
 */
package meng.bao.show.cc.cshl.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 秀场列表子项中的视频网格，放在ListView里，按全部内容的高度展开，不自己滚动
 */
public class ShowQuareGridView extends GridView {

	public ShowQuareGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST加上一个很大的值，让GridView量出所有行的高度
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Only the height spec is replaced; the width offered by the parent passes through
		// unchanged.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
