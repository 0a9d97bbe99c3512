/*
 * Adds full-width header views above a GridView's items by wrapping the caller's adapter.
 * addHeaderView puts each view in a HeaderHolder, and setAdapter wraps the given adapter in
 * HeaderAdapter. HeaderAdapter puts one row of cells per header in front of the items and shifts
 * every later position by headerCells(). HeaderHolder measures itself to the grid's inner width,
 * and each Spacer copies its holder's height so the row has one height. mHeaders and mColumns are
 * shared by all the inner classes, and getContextMenuInfo subtracts the same offset.
 */
package meng.bao.show.cc.cshl.singachina.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView that can show views above its items, each one across the whole width. The header views
 * must be added before setAdapter, and numColumns must be a fixed number.
 *
 * Each header fills one row of the grid: its first cell holds the header, stretched over the full
 * width, and the other cells of that row are empty spacers of the same height. So the items start
 * after headers * columns cells. getItemAtPosition gives null for those cells and the item for the
 * others, and they take no clicks. The AdapterContextMenuInfo of a context menu counts items only,
 * so its position is the index into the adapter's own data.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    /**
     * Holders in the order they were added; holder i fills header row i, which is cells i*columns
     * to i*columns+columns-1.
     */
    private final List<HeaderHolder> mHeaders = new ArrayList<HeaderHolder>();
    /**
     * Wrapper built by setAdapter; getContextMenuInfo also reads it for the header offset.
     */
    private HeaderAdapter mHeaderAdapter;
    /**
     * The column count asked for (numColumns, 1 if none), set through setNumColumns by GridView's
     * constructor, so no initialiser here. It is used instead of getNumColumns(), which gives
     * AUTO_FIT until the first measure: the item count must not change at the first layout (which
     * would make paging listeners ask for the first page twice).
     */
    private int mColumns;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View v) {
        HeaderHolder holder = new HeaderHolder(getContext());
        // The default gives the header the holder's full width and its own height.
        if (v.getLayoutParams() == null) {
            v.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        holder.addView(v);
        // AbsListView.LayoutParams because the grid is the holder's parent. WRAP_CONTENT height
        // lets the row take the header's height.
        holder.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaders.add(holder);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Each call wraps the given adapter afresh and registers an observer on it, so that
        // adapter's change notifications reach the grid through the wrapper.
        mHeaderAdapter = new HeaderAdapter(adapter);
        super.setAdapter(mHeaderAdapter);
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        ContextMenu.ContextMenuInfo info = super.getContextMenuInfo();
        if (info instanceof AdapterContextMenuInfo) {
            AdapterContextMenuInfo ai = (AdapterContextMenuInfo) info;
            // Example: with 2 headers and 3 columns, grid position 8 becomes 8 - 6 = 2, the third
            // item of the caller's adapter. Other kinds of menu info pass through unchanged.
            return new AdapterContextMenuInfo(ai.targetView, ai.position - mHeaderAdapter.headerCells(), ai.id);
        }
        return info;
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        // Recorded after the super call, so every value GridView accepts, including the one from
        // its constructor, is kept here.
        mColumns = numColumns;
    }

    /**
     * Holds one header view and takes the grid's full inner width instead of one column's.
     */
    private class HeaderHolder extends FrameLayout {

        HeaderHolder(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid's measured width less its padding. Without this the header would get a
            // one-column width spec.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            // Before the grid has a measured width this is zero or less, and the spec the grid
            // passed is kept.
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * An empty cell in a header row, as tall as that row's header so the next row starts below it.
     */
    private class Spacer extends View {
        private final HeaderHolder mHolder;

        Spacer(Context context, HeaderHolder holder) {
            super(context);
            mHolder = holder;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width is whatever the column gives; height is the holder's last measured height, so
            // the spacers line up with the header in the first cell of the row.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHolder.getMeasuredHeight());
        }
    }

    /**
     * Puts the header rows in front of the wrapped adapter's items and maps every position after
     * them back to an item index.
     */
    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;
        /**
         * Passes the wrapped adapter's notifications on, so the grid asks the wrapper again for
         * counts and views.
         */
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(mObserver);
        }

        int headerCells() {
            // Each header takes a whole row; for example, 2 headers and 3 columns give 6 cells.
            // With no headers this is 0 and every position maps straight through.
            return mHeaders.size() * mColumns;
        }

        @Override
        public int getCount() {
            return headerCells() + mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            int cells = headerCells();
            return position < cells ? null : mAdapter.getItem(position - cells);
        }

        @Override
        public long getItemId(int position) {
            int cells = headerCells();
            return position < cells ? -1 : mAdapter.getItemId(position - cells);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // While any header exists some cells are disabled, so the grid has to ask isEnabled
            // for each position.
            return mHeaders.isEmpty() && mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            int cells = headerCells();
            // Header and spacer cells are never enabled, so they are never clicked or selected.
            return position >= cells && mAdapter.isEnabled(position - cells);
        }

        @Override
        public int getViewTypeCount() {
            // Header cells use the reserved ITEM_VIEW_TYPE constants, so they add nothing to the
            // type count.
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int cells = headerCells();
            if (position < cells) {
                // Header holders are kept by the grid like a ListView's headers; spacers are
                // made anew and never recycled.
                return position % mColumns == 0 ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER : ITEM_VIEW_TYPE_IGNORE;
            }
            return mAdapter.getItemViewType(position - cells);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cells = headerCells();
            if (position < cells) {
                // Row index: with 3 columns, position 3 gives header 1 and returns the holder
                // itself (3 % 3 = 0), while position 4 gets a spacer for that holder.
                HeaderHolder holder = mHeaders.get(position / mColumns);
                if (position % mColumns == 0) {
                    return holder;
                }
                return new Spacer(getContext(), holder);
            }
            // The wrapped adapter gets the item index; for example, position 7 with 6 header cells
            // asks for item 1.
            return mAdapter.getView(position - cells, convertView, parent);
        }
    }
}
