package meng.bao.show.cc.cshl.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在另一个列表头部里的ListView，按全部内容的高度展开，不自己滚动
 */
public class ShowSquareListView extends ListView {

	public ShowSquareListView(Context context) {
		super(context);
	}

	public ShowSquareListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShowSquareListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
