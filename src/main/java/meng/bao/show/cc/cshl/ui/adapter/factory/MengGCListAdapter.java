/*
 * Feeds a list view with one row per SchoolImageAttr, showing the item's image and its use text on
 * a button. Images load through an ImageDownLoadManager that shows a loading drawable first. Each
 * row is inflated once and then reused through a ViewHolder kept in the view's tag. setAdapter
 * swaps the backing list and redraws.
 */
package meng.bao.show.cc.cshl.ui.adapter.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.model.school.SchoolImageAttr;
import meng.bao.show.cc.cshl.net.ImageDownLoadManager;
import meng.bao.show.cc.cshl.utils.tools.ScreenUtils;

public class MengGCListAdapter extends BaseAdapter{
	private ArrayList<SchoolImageAttr> mList;
	private Context mContext;
	private ImageDownLoadManager mImageDown;
	
	public MengGCListAdapter(Context mContext,ArrayList<SchoolImageAttr> mList){
		this.mContext=mContext;
		this.mList=mList;
		mImageDown = new ImageDownLoadManager(mContext,
				R.drawable.bg_loading);
	}
	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view draws nothing instead of failing.
		return mList!=null?mList.size():0;
	}

	@Override
	public SchoolImageAttr getItem(int position) {
		return mList!=null?mList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the caller's list reference itself and notifies observers, so getView runs again
	 * against the new data.
	 */
	public void setAdapter(ArrayList<SchoolImageAttr> mList){
		this.mList = mList;
		notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder =null;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.tab_menggc_fragment_listchild_layout, null,false);
			viewHolder.relative=(RelativeLayout) convertView.findViewById(R.id.menggc_fragmeng_listchild_relativelayout);
			viewHolder.mButton=(Button) convertView.findViewById(R.id.menggc_fragment_listchild_onlinecount);
			viewHolder.linearImage=(ImageView) convertView.findViewById(R.id.menggc_fragmeng_listchild_Linearimage);
			
			// The row height is set only when the row is inflated, so recycled rows keep the
			// height ScreenUtils returned for 720 and 215.
			int imgHeight = ScreenUtils.getHeighByScale(720, 215,mContext);
			RelativeLayout.LayoutParams mLayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,imgHeight);
			viewHolder.relative.setLayoutParams(mLayoutParams);
			
			
			convertView.setTag(viewHolder);
		}else{
			// Recycled row: the holder stored in the tag spares repeated findViewById lookups.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		mImageDown.displayView(viewHolder.linearImage, mList.get(position).getImageUrl(), null);
		viewHolder.mButton.setText(mList.get(position).getUse());
		return convertView;
	}
	
	class ViewHolder{
		RelativeLayout relative;
		ImageView linearImage;
		Button mButton;
	}
}
