/*
 * Tells PullToRefreshLayout whether the ListView is at its top or bottom edge by checking the
 * first or last visible child against the padding; an empty list counts as being at both edges.
 */
package meng.bao.show.cc.cshl.ui.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView，配合 {@link PullToRefreshLayout} 使用
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 没有内容，或者第一项完整露出在顶端时可以下拉
	 */
	@Override
	public boolean canPullDown() {
		if (getCount() == 0) {
			return true;
		}
		if (getFirstVisiblePosition() == 0) {
			View first = getChildAt(0);
			return first != null && first.getTop() >= getPaddingTop();
		}
		return false;
	}

	/**
	 * 没有内容，或者最后一项完整露出在底端时可以上拉
	 */
	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			return true;
		}
		if (getLastVisiblePosition() == getCount() - 1) {
			// getChildAt counts only on-screen children, so the last visible position minus the
			// first visible position gives its index.
			View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
			return last != null && last.getBottom() <= getMeasuredHeight() - getPaddingBottom();
		}
		return false;
	}
}
