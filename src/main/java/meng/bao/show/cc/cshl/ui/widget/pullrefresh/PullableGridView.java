/*
 * Provides the Pullable edge checks for a GridView and adds full-width header rows. Headers are
 * kept in mHeaders. setAdapter wraps the caller's adapter in HeaderGridAdapter, which reserves one
 * row of column-count positions per header ahead of the data and shifts every data position by
 * that amount. In a header row, the first cell returns the header's FullWidthLayout, which
 * measures to the grid's content width. The other cells return blank PlaceholderViews that copy
 * its height so the row lines up. Adding or removing a header notifies the wrapper so the grid
 * reads the new count.
 */
package meng.bao.show.cc.cshl.ui.widget.pullrefresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 可下拉刷新、上拉加载的GridView，配合 {@link PullToRefreshLayout} 使用。
 * 另外支持头部View：每个头部独占一整行，即占用“列数”个位置（两列时头部占位置0和1，
 * 第一项数据从位置2开始），头部所在的位置不响应item点击。
 */
public class PullableGridView extends GridView implements Pullable {

	private ArrayList<HeaderItem> mHeaders = new ArrayList<HeaderItem>();
	private HeaderGridAdapter mHeaderAdapter;

	public PullableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		// An empty grid can always be pulled either way.
		if (getCount() == 0) {
			return true;
		}
		if (getFirstVisiblePosition() == 0) {
			View first = getChildAt(0);
			// The first item is fully shown when its top is at or below the padding; a child that
			// isn't laid out yet gives false.
			return first != null && first.getTop() >= getPaddingTop();
		}
		return false;
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			return true;
		}
		if (getLastVisiblePosition() == getCount() - 1) {
			// getChildAt indexes only on-screen children: if the first visible is 6 and the last
			// is 11, the last child is index 5.
			View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
			return last != null && last.getBottom() <= getMeasuredHeight() - getPaddingBottom();
		}
		return false;
	}

	/**
	 * 添加一个占满整行的头部View，可以在setAdapter之前或之后调用
	 */
	public void addHeaderView(View view) {
		HeaderItem item = new HeaderItem();
		// The wrapper lets the header span the row even though the grid gives each cell a single
		// column's width.
		item.container = new FullWidthLayout(getContext());
		item.container.addView(view);
		item.view = view;
		mHeaders.add(item);
		if (mHeaderAdapter != null) {
			mHeaderAdapter.notifyDataSetChanged();
		}
	}

	public void removeHeaderView(View view) {
		for (int i = 0; i < mHeaders.size(); i++) {
			// Matched by identity, and only the first match is removed.
			if (mHeaders.get(i).view == view) {
				// Detached from its wrapper so the view can be given a new parent later.
				mHeaders.get(i).container.removeView(view);
				mHeaders.remove(i);
				if (mHeaderAdapter != null) {
					mHeaderAdapter.notifyDataSetChanged();
				}
				return;
			}
		}
	}

	public int getHeaderViewCount() {
		return mHeaders.size();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mHeaderAdapter != null) {
			// Unregisters from the previous inner adapter so its changes stop reaching the old
			// wrapper.
			mHeaderAdapter.release();
		}
		// A null adapter empties the grid; headers stay in mHeaders and appear again with the next
		// adapter.
		mHeaderAdapter = adapter == null ? null : new HeaderGridAdapter(adapter);
		super.setAdapter(mHeaderAdapter);
	}

	/** 当前列数；还没测量时按1列算，测量后GridView会重新取数量 */
	private int getColumnCount() {
		// Any value below 1 falls back to 1, so the header position arithmetic never divides by
		// zero.
		int columns = getNumColumns();
		return columns > 0 ? columns : 1;
	}

	private static class HeaderItem {
		View view;
		FullWidthLayout container;
		/** 同一行里头部之后的空白占位格 */
		ArrayList<View> placeholders = new ArrayList<View>();
	}

	/**
	 * 头部的外壳：按整个GridView的内容宽度测量，所以画出来横跨整行
	 */
	private class FullWidthLayout extends FrameLayout {
		public FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The width is the grid's measured width minus its horizontal padding; while that is
			// not above 0, the incoming spec is kept.
			int width = PullableGridView.this.getMeasuredWidth() - PullableGridView.this.getPaddingLeft()
					- PullableGridView.this.getPaddingRight();
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * 头部所在行的其他格子：不画任何东西，高度与头部相同
	 */
	private static class PlaceholderView extends View {
		private View mHeader;

		public PlaceholderView(Context context, View header) {
			super(context);
			mHeader = header;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The height follows the header's last measured height, which is 0 until the header
			// has been measured.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeader.getMeasuredHeight());
		}
	}

	/**
	 * 把头部行放在数据前面的适配器
	 */
	private class HeaderGridAdapter extends BaseAdapter {
		private ListAdapter mAdapter;
		/**
		 * Passes on changes from the inner adapter so the grid reads the shifted count.
		 */
		private DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		HeaderGridAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			mAdapter.registerDataSetObserver(mObserver);
		}

		void release() {
			mAdapter.unregisterDataSetObserver(mObserver);
		}

		private int getHeaderCellCount() {
			// Two headers in 3 columns reserve 6 positions, so data item 0 sits at position 6.
			return mHeaders.size() * getColumnCount();
		}

		@Override
		public int getCount() {
			return getHeaderCellCount() + mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			int headerCells = getHeaderCellCount();
			if (position < headerCells) {
				return null;
			}
			return mAdapter.getItem(position - headerCells);
		}

		@Override
		public long getItemId(int position) {
			int headerCells = getHeaderCellCount();
			if (position < headerCells) {
				return -1;
			}
			return mAdapter.getItemId(position - headerCells);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Header cells are disabled, so any header makes this false.
			return mHeaders.isEmpty() && mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			int headerCells = getHeaderCellCount();
			if (position < headerCells) {
				return false;
			}
			return mAdapter.isEnabled(position - headerCells);
		}

		@Override
		public int getViewTypeCount() {
			// Header cells add no type of their own because they use the header/footer type, which
			// is kept out of recycling.
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			int headerCells = getHeaderCellCount();
			if (position < headerCells) {
				// 头部及占位格不参与复用
				return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
			}
			return mAdapter.getItemViewType(position - headerCells);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int headerCells = getHeaderCellCount();
			if (position < headerCells) {
				int columns = getColumnCount();
				// With 3 columns, position 4 is header 1, column 1, which returns that header's
				// first placeholder.
				HeaderItem item = mHeaders.get(position / columns);
				int column = position % columns;
				if (column == 0) {
					return item.container;
				}
				// Placeholders are made on first need and then kept, so each cell gets the same
				// View every time; a higher column count adds more.
				while (item.placeholders.size() < column) {
					item.placeholders.add(new PlaceholderView(getContext(), item.container));
				}
				return item.placeholders.get(column - 1);
			}
			// Header cells are never recycled, so convertView here can only come from data rows.
			return mAdapter.getView(position - headerCells, convertView, parent);
		}
	}
}
