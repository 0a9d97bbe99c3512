/*
 * Fills a grid of MengShowSquareGridAttr items, one cell per list entry, each with an image loaded
 * from the item's video URL, a title and a support count. Cells are recycled through a ViewHodler
 * kept in each view's tag. Each cell's top RelativeLayout is sized once, when the cell is
 * inflated, to the screen width and to a height ScreenUtils computes from 326 and 122. When the
 * adapter is built with isliked true, every inflated cell hides its delete button.
 */
package meng.bao.show.cc.cshl.ui.adapter.slidingmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.model.showsquare.MengShowSquareGridAttr;
import meng.bao.show.cc.cshl.net.ImageDownLoadManager;
import meng.bao.show.cc.cshl.utils.tools.ScreenUtils;

public class MyVideoGridAdapter extends BaseAdapter{
	private static String TAG = MyVideoGridAdapter.class.getSimpleName();
	private Context mContext;
	private ArrayList<MengShowSquareGridAttr> mList;
	/**
	 * Image loader shared by all cells; it shows the bg_loading drawable while a picture
	 * downloads.
	 */
	private ImageDownLoadManager mLoadManager;
	/**
	 * Fixed for the adapter's lifetime and read only when a new cell is inflated.
	 */
	private boolean isLiked;
	public MyVideoGridAdapter(Context context,ArrayList<MengShowSquareGridAttr> list,boolean isliked)
	{
		this.mContext = context;
		this.mList = list;
		this.isLiked = isliked;
		mLoadManager = new ImageDownLoadManager(mContext,R.drawable.bg_loading);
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
	
	/**
	 * Replaces the list reference without copying it, then invalidates so the grid rebuilds its
	 * cells from the new list.
	 */
	public void setAdapter(ArrayList<MengShowSquareGridAttr> list)
	{
		this.mList = list;
		notifyDataSetInvalidated();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler = null;
		// A null convertView means a fresh cell: inflate it, look up its views once and cache them
		// in the tag; recycled cells skip all of this.
		if(convertView == null)
		{
			viewHodler = new ViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_myvideo_comment_gridchild, null);
			viewHodler.mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.tab_mengshowsquare_fragment_gridchild_relative_above);
			viewHodler.videoimage = (ImageView) convertView.findViewById(R.id.tab_mengshowsquare_fragment_gridchild_videoimage);
			viewHodler.userName = (TextView) convertView.findViewById(R.id.tab_mengshowsquare_fragment_gridchild_username);
			viewHodler.mSupportText = (TextView) convertView.findViewById(R.id.supportview_textview);
			viewHodler.mDeleteBtn = (Button) convertView.findViewById(R.id.myvideo_comment_gridchild_deletebtn);
			if(isLiked)
			{
				viewHodler.mDeleteBtn.setVisibility(View.GONE);
			}
			// Sizing runs only for new cells, so recycled cells keep the layout params they got
			// when first inflated.
			int imgWidth = ScreenUtils.getScreenWidth(mContext);
			int imgHeight = ScreenUtils.getHeighByScale(326, 122, mContext);
			RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(imgWidth,imgHeight);
			viewHodler.mRelativeLayout.setLayoutParams(mParams);
			convertView.setTag(viewHodler);
		}else{
			viewHodler = (ViewHodler) convertView.getTag();
		}
		
		//设置Item的填活
		mLoadManager.displayView(viewHodler.videoimage, mList.get(position).getVideoURL(), null);
		// Binding rereads mList by position on every call, so after setAdapter, recycled cells
		// show the new list's items.
		viewHodler.userName.setText(mList.get(position).getTitle());
		viewHodler.mSupportText.setText(mList.get(position).getSupportNum());
		//Button的事件监听
		viewHodler.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				
			}
		});
		return convertView;
	}
	/**
	 * Cached in each cell's tag so a recycled cell's child views are reached without repeated
	 * findViewById calls.
	 */
	public class ViewHodler{
		RelativeLayout mRelativeLayout;
		ImageView videoimage;
		TextView userName;
		TextView mSupportText;
		Button mDeleteBtn;
	}
}
