/*
 * Lists ExerciseListAttr entries, one image per row taken from getOrgLogo and stretched to fill
 * its ImageView. getView reuses rows through a ViewHolder kept in the view's tag.
 * ImageDownLoadManager loads each picture and shows bg_loading until it arrives. setAdapter swaps
 * in a new list and refreshes the view.
 */
package meng.bao.show.cc.cshl.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.model.ExerciseListAttr;
import meng.bao.show.cc.cshl.net.ImageDownLoadManager;

/**
 * 活动（福利）列表：每行显示一张机构的活动图片
 */
public class ExerciseListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ExerciseListAttr> mList;
	private ImageDownLoadManager loadManager;

	public ExerciseListAdapter(Context mContext, ArrayList<ExerciseListAttr> mList) {
		this.mContext = mContext;
		// Kept by reference; the adapter reads whatever this list holds at the moment.
		this.mList = mList;
		loadManager = new ImageDownLoadManager(mContext, R.drawable.bg_loading);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// IDs are list positions, so they are not stable when the list changes.
		return position;
	}

	/**
	 * 换成新的列表并刷新
	 */
	public void setAdapter(ArrayList<ExerciseListAttr> mList) {
		this.mList = mList;
		// The new list is used from the next count and getView call onward.
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with no parent, so the layout attributes on the row's root are not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_exercise_list_child, null);
			viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.exercise_list_child_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every bind asks for the image again, so a recycled row switches to the logo for its new
		// position.
		loadManager.displayView(viewHolder.mImageView, mList.get(position).getOrgLogo(), ImageView.ScaleType.FIT_XY);
		return convertView;
	}

	class ViewHolder {
		ImageView mImageView;
	}
}
