/*
 * Shows a fixed array of strings as the options of a filter dropdown, one TextView per row.
 * getView reuses the recycled TextView when the list offers one and inflates a new one otherwise.
 * The array is used as given and is never copied or changed.
 */
package meng.bao.show.cc.cshl.ui.adapter.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import meng.bao.show.cc.cshl.R;

/**
 * 广场舞筛选下拉框（类型、年龄）的选项列表
 */
public class MengGCDancePopwindowAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mItems;

	public MengGCDancePopwindowAdapter(Context mContext, String[] mItems) {
		this.mContext = mContext;
		this.mItems = mItems;
	}

	@Override
	public int getCount() {
		// Option count follows the array's length; a null array is not handled.
		return mItems.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the option's text itself, so a click listener can read the chosen value straight
		// from the adapter.
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		// IDs are positions, which are stable because the array never changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			// The layout's root must be a TextView, because it is cast and reused directly with no
			// holder.
			textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_menggc_dance_popwindow, parent, false);
		} else {
			textView = (TextView) convertView;
		}
		textView.setText(mItems[position]);
		return textView;
	}
}
