/*
 * Binds MengShowSquareGridAttr entries to the same grid cell layout as the record adapter. Tapping
 * a cell opens VideoPlayActivity for that video and, for a logged-in user, saves the entry to a
 * local play record. getView keeps one inflated cell per position in lmap and binds its data again
 * on each call. convert maps the grid entry onto a MengShowRecordAttr and inserts it through
 * DBUtils only when no row with the same videoID exists yet, so each video is recorded at most
 * once. The list-mutating methods do not notify observers.
 */
package meng.bao.show.cc.cshl.ui.adapter.showsquare;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.database.DatabaseUtils;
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
import meng.bao.show.cc.cshl.data.cache.UserInfo;
import meng.bao.show.cc.cshl.data.config.DbConfig;
import meng.bao.show.cc.cshl.data.model.showsquare.MengShowRecordAttr;
import meng.bao.show.cc.cshl.data.model.showsquare.MengShowSquareGridAttr;
import meng.bao.show.cc.cshl.net.ImageDownLoadManager;
import meng.bao.show.cc.cshl.ui.activity.VideoPlayActivity;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.ui.widget.image.RoundImageView;
import meng.bao.show.cc.cshl.utils.tools.DBUtils;
import meng.bao.show.cc.cshl.utils.tools.ScreenUtils;

public class MengShowSquareGridAdapter extends BaseAdapter
{
	private Context mContext;
	private ArrayList<MengShowSquareGridAttr> mList;
	private static String TAG = MengShowSquareGridAdapter.class
			.getSimpleName();
	/**
	 * Inflated cells keyed by position. A cell is created once per position and then reused for
	 * that position only.
	 */
	private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private ImageDownLoadManager iLoadManager;

	public MengShowSquareGridAdapter(Context context,
			ArrayList<MengShowSquareGridAttr> list)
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
	 * Empties the held list in place before switching to the new one. Callers must call
	 * notifyDataSetChanged.
	 */
	public void setAdapter(ArrayList<MengShowSquareGridAttr> list)
	{
		mList.clear();
		mList = list;
	}

	public void addData(ArrayList<MengShowSquareGridAttr> list)
	{
		mList.addAll(list);
	}

	/**
	 * Null observers are ignored instead of being handed to the base class.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		if (observer != null)
		{
			super.unregisterDataSetObserver(observer);
		}
	};

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewHodler viewHodler;
		if (lmap.get(position) == null)
		{
			viewHodler = new ViewHodler();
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
			// The image area is as wide as the screen, with its height taken from ScreenUtils
			// given 326 and 122.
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
		// Data is bound again for both new and cached cells, so a cell reflects the current mList
		// contents.
		iLoadManager.displayView(viewHodler.videoimage, mList.get(position)
				.getVideoURL(), null);
		iLoadManager.displayView(viewHodler.userPhoto, mList.get(position)
				.getUserPhotoUrl(), null);
		viewHodler.item.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The position is captured when the cell is bound, and the entry is looked up in
				// whatever list is held at the moment of the tap.
				MengShowSquareGridAttr attr = mList.get(position);
				Intent intent = new Intent(mContext, VideoPlayActivity.class);
				intent.putExtra("videoID", attr.getVideoID());
				// The activity is started before the record is written, and the database work runs
				// in this click handler on the calling thread.
				mContext.startActivity(intent);
				// Logged-in users get the video saved to their play record
				if (UserInfo.LOGIN.equals(MengApp.getInstance().getmUser()
						.getState()))
				{	
					convert(attr);
				}
			}
		});
		viewHodler.title.setText(mList.get(position).getTitle());
		viewHodler.userName.setText(mList.get(position).getUserName());
		viewHodler.mSupportText
				.setText(mList.get(position).getSupportNum());
		return convertView;
	}
	
	/**
	 * Copies the grid entry's fields into a new MengShowRecordAttr, then checks the
	 * DbConfig.DB_NAME database for an existing row with the same videoID. The record is inserted
	 * only if none is found, so tapping one video repeatedly leaves a single record.
	 */
	public void convert(MengShowSquareGridAttr attr)
	{
		DBUtils dbUtils = new DBUtils(mContext, DbConfig.DB_NAME);
		MengShowRecordAttr record = new MengShowRecordAttr();
		record.setUserName(attr.getUserName());
		record.setUserPhotoUrl(attr.getUserPhotoUrl());
		record.setUserID(attr.getUserID());
		record.setTitle(attr.getTitle());
		record.setVideoURL(attr.getVideoURL());
		record.setVideoPlayURL(attr.getVideoPlayURL());
		record.setSupportNum(attr.getSupportNum());
		record.setVideoID(attr.getVideoID());
		record.setCommentNum(attr.getSupportNum());
		record.setPlayNum(attr.getPlayNum());
		record.setCreateTime(attr.getCreateTime());
		record.setVideo_type(attr.getVideo_type());
		record.setShareUrl(attr.getShareUrl());
		// sqlEscapeString wraps the id in single quotes and doubles any quote inside it. For
		// example, a videoID of 42 gives the selection videoID='42'.
		@SuppressWarnings("unchecked")
		ArrayList<MengShowRecordAttr> recordlist = (ArrayList) dbUtils
				.getDataList(MengShowRecordAttr.class, "videoID="
						+ DatabaseUtils.sqlEscapeString(String.valueOf(record
								.getVideoID())), null);
		// A null result from getDataList skips the lookup's follow-up entirely, including the
		// insert.
		if (recordlist != null)
		{
			// Insert only if this video is not recorded yet
			if (recordlist.size() == 0)
			{
				dbUtils.insert(record);
			}
			dbUtils.closeDb();
		}
	}

}
