/*
 * Binds recommended-tutorial entries to list rows, using the same row layout and rules as the
 * browse-record list. Each row shows a cover image, title and description, a lesson count only
 * when it is above 1, and an organization line that is hidden when the name is empty or "0".
 * setAdapter swaps the list reference, while addData appends to the current list; both then call
 * notifyDataSetChanged so the list view calls getCount and getView again. Rows are inflated once,
 * tagged with a ViewHolder and reused, so every bind sets visibility and max-lines again on each
 * branch.
 */
package meng.bao.show.cc.cshl.ui.adapter.school;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.model.school.SchoolVideoRecommendAttr;
import meng.bao.show.cc.cshl.net.ImageDownLoadManager;
import meng.bao.show.cc.cshl.utils.tools.ScreenUtils;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.ViewToSetAlpha;

/**
 * 线上学校-教程推荐Adapter
 */
public class MengSchoolVideoRecommendListAdatper extends BaseAdapter{
	/**
	 * Shared by reference with the caller; addData appends into this same object, so the list last
	 * passed in is itself changed.
	 */
	private ArrayList<SchoolVideoRecommendAttr> mList;
	private Context mContext;
	
	private ImageDownLoadManager mImageDown;
	public MengSchoolVideoRecommendListAdatper(Context mContext,
			ArrayList<SchoolVideoRecommendAttr> mList) {
		this.mContext = mContext;
		this.mList = mList;
		mImageDown = new ImageDownLoadManager(mContext, R.drawable.bg_loading);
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
		return position;
	}
	public void setAdapter(ArrayList<SchoolVideoRecommendAttr> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends to whichever list was last set; the list passed here is not kept.
	 */
	public void addData(ArrayList<SchoolVideoRecommendAttr> mList) {
		this.mList.addAll(mList);
		notifyDataSetChanged();
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are skipped, since DataSetObservable rejects null with an
		// IllegalArgumentException.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
	class ViewHolder {
		ImageView mImageView;
		TextView mTitle;
		TextView mContent;
		TextView organizationName;
		TextView mPeriod;
		LinearLayout mLayout;
		RelativeLayout mRelative;
		int mContentMaxLines;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_school_videorecommend_listchild, null);
			viewHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.schcool_video_image);
			viewHolder.mTitle = (TextView) convertView
					.findViewById(R.id.shcool_video_title);
			viewHolder.mContent = (TextView) convertView
					.findViewById(R.id.shcool_video_content);
			viewHolder.organizationName = (TextView) convertView.findViewById(R.id.shcool_video_shopname);
			viewHolder.mPeriod=(TextView) convertView.findViewById(R.id.school_video_period);
			viewHolder.mLayout=(LinearLayout) convertView.findViewById(R.id.shcool_video_iamge_parent);
			viewHolder.mRelative=(RelativeLayout) convertView.findViewById(R.id.school_videocomment_relativelayout);
			// Read from the freshly inflated layout, so later binds restore the layout's own
			// max-lines value.
			viewHolder.mContentMaxLines = viewHolder.mContent.getMaxLines();
            
			int imgWidth = ScreenUtils.getScreenWidth(mContext);
			int imgHeight = ScreenUtils.getHeighByScale( 720, 222, mContext);

			//根据宽高和父亲容器的类型来实例化
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgHeight);
			//为图片的容器赋予属性
            viewHolder.mLayout.setLayoutParams(params);
			
			// Storing the holder as the tag lets reused rows skip the findViewById lookups in the
			// else branch.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();	
		}
		mImageDown.displayView(viewHolder.mImageView, mList.get(position).getVideoImage(), null);
		viewHolder.mTitle.setText(mList.get(position).getVideoName());
		viewHolder.mContent.setText(mList.get(position).getVideoContent());
		
        ViewToSetAlpha.setAlpa(viewHolder.mPeriod, 102);
		//如果课程节数不是空的
		if (!StringUtil.isEmpty(mList.get(position).getVideoPeriod())) {
			//如果课程节数大于1，显示课程节数，否则隐藏
			if (Integer.valueOf(mList.get(position).getVideoPeriod()) > 1) {
				// Example: a period of "12" gives 共12节, while any value of 1 or less hides the
				// label.
				viewHolder.mPeriod.setText("共"+mList.get(position).getVideoPeriod()+"节");
				viewHolder.mPeriod.setVisibility(View.VISIBLE);
			}else {
				viewHolder.mPeriod.setVisibility(View.GONE);
			}
		}else {
			viewHolder.mPeriod.setVisibility(View.GONE);
		}
		
		//如果商家名称不是空的
		if (!StringUtil.isEmpty(mList.get(position).getOrganizationName())) {
			//如果商家的值是"0",隐藏商家，否则显示商家
			if (mList.get(position).getOrganizationName().equals("0")) {
				viewHolder.mRelative.setVisibility(View.GONE);
				// Hidden organization: the description is capped at 2 lines, and the same cap
				// applies when the name is empty.
				viewHolder.mContent.setMaxLines(2);
			}else {
				viewHolder.organizationName.setText(mList.get(position).getOrganizationName());
				viewHolder.mRelative.setVisibility(View.VISIBLE);
				// Visible organization: restores the max-lines captured at inflation, undoing any
				// earlier 2-line cap on this reused row.
				viewHolder.mContent.setMaxLines(viewHolder.mContentMaxLines);
			}
		}else {
			viewHolder.mRelative.setVisibility(View.GONE);
			viewHolder.mContent.setMaxLines(2);
		}
		return convertView;
	}

}
