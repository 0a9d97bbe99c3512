/*
 * Lays adapter items out in one row from left to right and scrolls by moving the view's own
 * scrollX: a GestureDetector handles drags and an OverScroller handles flings. When the adapter is
 * replaced or sends a notification, mDataChanged is set, and the next measure pass throws away
 * every child and creates one new child per item, with no recycling. onLayout places the children
 * side by side and records the total content width, which bounds every scroll position through
 * clampScroll. Taps are matched to a child by its hit rectangle and reported through
 * performItemClick.
 */
package meng.bao.show.cc.cshl.ui.widget.list;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * 横向列表：把适配器的每一项从左到右排成一行，可左右拖动、快速滑动，点击某项时回调
 * OnItemClickListener。每次数据变化时重新生成全部子项，适合项数不多的列表（如机构视频）。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Starts true so the first measure pass builds the children; only rebuildChildren sets it back
	 * to false.
	 */
	private boolean mDataChanged = true;
	/** 内容总宽度 */
	private int mContentWidth = 0;
	/**
	 * Used only for flings; computeScroll copies its position into scrollX frame by frame.
	 */
	private OverScroller mScroller;
	private GestureDetector mGestureDetector;
	/**
	 * Reused for hit testing so a tap does not allocate a new Rect.
	 */
	private Rect mTempRect = new Rect();

	/**
	 * Both a data change and an invalidation only mark the children for rebuilding; the actual
	 * work happens in the next onMeasure.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new OverScroller(context);
		mGestureDetector = new GestureDetector(context, mOnGesture);
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered so its later notifications no longer trigger rebuilds of
		// this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// Any running fling is stopped and the view returns to the start, because the old scroll
		// position means nothing for the new data.
		mScroller.forceFinished(true);
		scrollTo(0, 0);
		mDataChanged = true;
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** 按适配器重新生成全部子项 */
	private void rebuildChildren() {
		// The in-layout variants add and remove children without requesting another layout, which
		// matters because this runs during onMeasure.
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// Passing a null convertView means every item view is created again on each
				// rebuild.
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					// An item without layout params takes its natural width and the full height,
					// subject to the cases in onMeasure.
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				// Index -1 appends the child at the end, and true stops addViewInLayout from
				// requesting a layout.
				addViewInLayout(child, -1, params, true);
			}
		}
		mDataChanged = false;
	}

	/**
	 * Only a fixed pixel width is honoured exactly; MATCH_PARENT and WRAP_CONTENT are both
	 * negative, so either one gets an UNSPECIFIED spec and the child picks its natural width.
	 */
	private int childWidthSpec(View child) {
		LayoutParams params = child.getLayoutParams();
		if (params.width >= 0) {
			return MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
		}
		return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			rebuildChildren();
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int verticalPadding = getPaddingTop() + getPaddingBottom();
		int maxChildHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			int childHeightSpec;
			// A fixed height is used exactly; MATCH_PARENT under an exact parent fills the padded
			// height; an unspecified parent lets the child choose; anything else is capped at the
			// padded height. For example, with heightSize 300 and padding 10 top and bottom, a
			// MATCH_PARENT child gets exactly 280.
			if (params.height >= 0) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
			} else if (heightMode == MeasureSpec.EXACTLY && params.height == LayoutParams.MATCH_PARENT) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - verticalPadding), MeasureSpec.EXACTLY);
			} else if (heightMode == MeasureSpec.UNSPECIFIED) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			} else {
				childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - verticalPadding), MeasureSpec.AT_MOST);
			}
			child.measure(childWidthSpec(child), childHeightSpec);
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}
		int height;
		// The view's own height follows the parent's mode; under AT_MOST it is the tallest child
		// plus padding, capped at the limit; for example, a 120 px child with 20 px padding under
		// a 100 px limit gives 100.
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(heightSize, maxChildHeight + verticalPadding);
		} else {
			height = maxChildHeight + verticalPadding;
		}
		// The width follows only the parent's spec, not the content, because content wider than
		// the view is reached by scrolling.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		int childTop = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, childTop, x + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// For example, three 100 px children with 8 px padding on each side end at x = 308, giving
		// a content width of 316.
		mContentWidth = x + getPaddingRight();
		// 数据变少时滚动位置不超出范围
		scrollTo(clampScroll(getScrollX()), 0);
	}

	private int getMaxScroll() {
		// For example, content 316 wide in a 200 px view allows up to 116 px of scrolling; content
		// that fits allows 0.
		return Math.max(0, mContentWidth - getWidth());
	}

	private int clampScroll(int x) {
		if (x < 0) {
			return 0;
		}
		return Math.min(x, getMaxScroll());
	}

	@Override
	public void computeScroll() {
		// scrollX follows the scroller while a fling runs, and is clamped again because the
		// content width may have changed since the fling started.
		if (mScroller.computeScrollOffset()) {
			scrollTo(clampScroll(mScroller.getCurrX()), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 横向拖动时由本控件处理，子项不再收到后续事件
		boolean handled = mGestureDetector.onTouchEvent(ev);
		// Only MOVE events that the detector treated as a scroll are intercepted; the DOWN passes
		// through, so children can still show their pressed state. After the interception the rest
		// of the gesture goes to onTouchEvent.
		return handled && ev.getAction() == MotionEvent.ACTION_MOVE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		// It always consumes the event so the detector sees the whole gesture, including the DOWN
		// that fling and tap detection need.
		return true;
	}

	private GestureDetector.SimpleOnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// Touching the list stops any fling that is running.
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Mostly vertical movement is not handled, which leaves it for the parent to scroll.
			if (Math.abs(distanceX) < Math.abs(distanceY)) {
				return false;
			}
			// 横向拖动时不让外层（如ScrollView）抢走事件
			getParent().requestDisallowInterceptTouchEvent(true);
			// distanceX is the previous x minus the current x, so moving the finger left gives a
			// positive value, raises scrollX, and the content follows the finger.
			scrollTo(clampScroll(getScrollX() + (int) distanceX), 0);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// The velocity is negated because a finger moving right, with positive velocity, must
			// lower scrollX; the fling range is 0 to getMaxScroll.
			mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, getMaxScroll(), 0, 0);
			postInvalidate();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// scrollX is added because children's hit rectangles are in unscrolled content
			// coordinates; for example, a tap at x = 50 with scrollX 120 is tested at 170.
			int x = (int) e.getX() + getScrollX();
			int y = (int) e.getY();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.getHitRect(mTempRect);
				if (mTempRect.contains(x, y)) {
					// Child index i equals the adapter position, because rebuildChildren creates
					// exactly one child per item, in order.
					performItemClick(child, i, mAdapter.getItemId(i));
					return true;
				}
			}
			return false;
		}
	};
}
