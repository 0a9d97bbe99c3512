/*
 * Binds a list of MengShowRecordAttr entries to grid cells that show a video thumbnail, an
 * uploader photo, a title, a user name and a support count, and opens VideoPlayActivity for the
 * tapped entry. getView inflates one cell the first time a position is requested and stores it in
 * lmap with its ViewHodler as the tag. Later calls for that position return the same view and bind
 * its data again. All images load through one ImageDownLoadManager created with a loading
 * drawable. setAdapter and addData change the backing list but leave notifying observers to the
 * caller.
 */
package meng.bao.show.cc.cshl.ui.adapter.showsquare;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.model.showsquare.MengShowRecordAttr;
import meng.bao.show.cc.cshl.net.ImageDownLoadManager;
import meng.bao.show.cc.cshl.ui.activity.VideoPlayActivity;
import meng.bao.show.cc.cshl.ui.widget.image.RoundImageView;
import meng.bao.show.cc.cshl.utils.tools.ScreenUtils;

public class MengShowRecordAdapter extends BaseAdapter
{
	private Context mContext;
	private ArrayList<MengShowRecordAttr> mList;
	private static String TAG = MengShowRecordAdapter.class
			.getSimpleName();
	/**
	 * Cells keyed by position. Entries are added but never removed, so the map ends up holding one
	 * view for each position ever shown, and the list's convertView is not used for recycling.
	 */
	private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private ImageDownLoadManager iLoadManager;

	public MengShowRecordAdapter(Context context,
			ArrayList<MengShowRecordAttr> list)
	{
		this.mContext = context;
		this.mList = list;
		iLoadManager = new ImageDownLoadManager(mContext, R.drawable.bg_loading);
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	class ViewHodler
	{
		ImageView videoimage;
		TextView title;
		TextView userName;
		RelativeLayout mRelativeLayout;
		RoundImageView userPhoto;
		RelativeLayout item;
		TextView mSupportText;
	}

	/**
	 * Empties the currently held list in place, then keeps a reference to the new one, so any
	 * other holder of the old list sees it emptied. Callers must call notifyDataSetChanged
	 * afterward.
	 */
	public void setAdapter(ArrayList<MengShowRecordAttr> list)
	{
		mList.clear();
		mList = list;
	}

	public void addData(ArrayList<MengShowRecordAttr> list)
	{
		// Appends to the held list object itself, which may be the same list the caller passed to
		// the constructor.
		mList.addAll(list);
	}

	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		// A null observer is ignored rather than passed on to BaseAdapter.
		if (observer != null)
		{
			super.unregisterDataSetObserver(observer);
		}
	};

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewHodler viewHodler;
		// Each position keeps its own inflated view instead of recycling convertView
		if (lmap.get(position) == null)
		{
			viewHodler = new ViewHodler();
			// Inflating with a null root drops the layout root's own layout params, so the cell's
			// size comes from the grid and from the params set below.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.tab_mengshowsquare_fragment_gridchild, null);
			viewHodler.item = (RelativeLayout) convertView
					.findViewById(R.id.gridViewItem);
			viewHodler.mRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.tab_mengshowsquare_fragment_gridchild_relative_above);
			viewHodler.videoimage = (ImageView) convertView
					.findViewById(R.id.tab_mengshowsquare_fragment_gridchild_videoimage);
			viewHodler.title = (TextView) convertView
					.findViewById(R.id.tab_mengshowsquare_fragment_gridchild_usertitle);
			viewHodler.userName = (TextView) convertView
					.findViewById(R.id.tab_mengshowsquare_fragment_gridchild_username);
			viewHodler.userPhoto = (RoundImageView) convertView
					.findViewById(R.id.tab_mengshowsquare_fragment_gridchild_userphoto);
			viewHodler.mSupportText = (TextView) convertView
					.findViewById(R.id.supportview_textview);
			lmap.put(position, convertView);
			// The image area takes the full screen width, and its height comes from ScreenUtils
			// given 326 and 122, so the size follows the screen rather than the parent.
			int width = ScreenUtils.getScreenWidth(mContext);
			int height = ScreenUtils.getHeighByScale(326.0F, 122.0F, mContext);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					width, height);
			viewHodler.mRelativeLayout.setLayoutParams(params);
			convertView.setTag(viewHodler);
		}
		else
		{
			convertView = lmap.get(position);
			viewHodler = (ViewHodler) convertView.getTag();
		}
		// Images and text are bound again on every call, even for a cached cell, so a cell shows
		// what mList holds at the time of the call.
		iLoadManager.displayView(viewHodler.videoimage, mList.get(position)
				.getVideoURL(), null);
		iLoadManager.displayView(viewHodler.userPhoto, mList.get(position)
				.getUserPhotoUrl(), null);
		viewHodler.item.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The entry is read from mList when the cell is tapped, not when it is bound, so
				// after setAdapter swaps the list a tap uses the new list's entry at this
				// position.
				MengShowRecordAttr attr = mList.get(position);
				Intent intent = new Intent(mContext, VideoPlayActivity.class);
				intent.putExtra("videoID", attr.getVideoID());
				mContext.startActivity(intent);
			}
		});
		viewHodler.title.setText(mList.get(position).getTitle());
		viewHodler.userName.setText(mList.get(position).getUserName());
		viewHodler.mSupportText
				.setText(mList.get(position).getSupportNum());
		return convertView;
	}

}
