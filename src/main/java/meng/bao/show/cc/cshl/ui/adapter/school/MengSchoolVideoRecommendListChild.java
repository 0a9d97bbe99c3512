/*
 * Lists the period entries of a tutorial, each row showing a title and a player widget whose
 * buttons depend on whether the entry has a local file path. A row with no path shows a download
 * button, and tapping it switches the row to a downloading indicator. A row with a path shows a
 * play button, which passes the path to the shared VideoPlayer if the file exists. Row views are
 * cached per position in a map instead of being recycled, and setAdapter replaces the list and
 * calls notifyDataSetChanged.
 */
package meng.bao.show.cc.cshl.ui.adapter.school;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.model.school.PeriodAttr;
import meng.bao.show.cc.cshl.data.model.school.SchoolVideoRecommendAttr;
import meng.bao.show.cc.cshl.ui.adapter.MengBaseAdapter;
import meng.bao.show.cc.cshl.ui.widget.MengSchoolVideoPlay;
import meng.bao.show.cc.cshl.ui.widget.media.VideoPlayer;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;

public class MengSchoolVideoRecommendListChild extends MengBaseAdapter {
	public static final String TAG=MengSchoolVideoRecommendListChild.class.getSimpleName();
	private List<PeriodAttr> mList;
	private Context mContext;
	private String periodID=null;  
	private  SchoolVideoRecommendAttr attr;

	// 每个位置缓存一个View
	@SuppressLint("UseSparseArrays")
	private  HashMap<Integer, View> map = new HashMap<Integer, View>();
    private VideoPlayer mVideoPlayer;
	/**
	 * Shared across getView calls and overwritten on each one, which is why getView copies it into
	 * a final local before building click listeners.
	 */
	ViewHolder viewHolder=null;
	
	public MengSchoolVideoRecommendListChild(Context mContext,
			List<PeriodAttr> mList,VideoPlayer mVideoPlayer) {
		this.mContext = mContext;
		this.mList = mList;
		this.mVideoPlayer=mVideoPlayer;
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
	public void setAdapter(List<PeriodAttr> mList,String periodID, SchoolVideoRecommendAttr attr) {
		this.mList=mList;
		this.periodID=periodID;
		this.attr=attr;
		notifyDataSetChanged();
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	private Button down;
	class ViewHolder {
		TextView mTitle;
		MengSchoolVideoPlay mSchoolVideoPlay;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The cache is keyed by position and convertView is ignored. Nothing clears the map, so
		// each position keeps the view first built for it, even after setAdapter swaps the list;
		// only buttons and title are updated again.
		if (map.get(position) == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_school_videoperiod_list_child, null);
			viewHolder.mTitle = (TextView) convertView
					.findViewById(R.id.school_videorecomment_listchild_title);
			viewHolder.mSchoolVideoPlay=(MengSchoolVideoPlay) convertView.findViewById(R.id.school_videorecomment_listchild_play);
			map.put(position, convertView);
			convertView.setTag(viewHolder);
		}else {
			convertView = map.get(position);
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder holder = viewHolder;
		if(StringUtil.isEmpty(mList.get(position).getLocalPath())){
			
			down=viewHolder.mSchoolVideoPlay.getDown();
			// The download button is shown only if it is hidden and no download indicator is
			// visible, so a row already showing the downloading indicator keeps it on rebind.
			if(down.getVisibility()==View.GONE
					&& viewHolder.mSchoolVideoPlay.getDowning().getVisibility()!=View.VISIBLE){
				down.setVisibility(View.VISIBLE);
				viewHolder.mSchoolVideoPlay.getBtnPlay().setVisibility(View.GONE);
			}
			// Uses the final holder, not the field, so the click changes this row even after later
			// getView calls reassign viewHolder.
			down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.mSchoolVideoPlay.getDowning().setVisibility(View.VISIBLE);
					holder.mSchoolVideoPlay.getDown().setVisibility(View.GONE);
					holder.mSchoolVideoPlay.getBtnPlay().setVisibility(View.GONE);
					
				}
			});
		}else {
			viewHolder.mSchoolVideoPlay.getDown().setVisibility(View.GONE);
			viewHolder.mSchoolVideoPlay.getDowning().setVisibility(View.GONE);
			viewHolder.mSchoolVideoPlay.getBtnPlay().setVisibility(View.VISIBLE);
			Button paly=viewHolder.mSchoolVideoPlay.getBtnPlay();
			paly.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads mList at click time, so after setAdapter the path comes from the new
					// list's entry at this position.
					LogFactory.i(TAG, "Path:"+mList.get(position).getLocalPath());
					//播放本地path
					File file = new File(mList.get(position).getLocalPath());  
					// A missing file is ignored: nothing plays and nothing is shown.
					if(file.exists()){  
						mVideoPlayer.setVideoUrl(mList.get(position).getLocalPath());
					}  
				}
			});
		}
		
		viewHolder.mTitle.setText(mList.get(position).getPeriodTitle());
		return convertView;
	}
	
}
