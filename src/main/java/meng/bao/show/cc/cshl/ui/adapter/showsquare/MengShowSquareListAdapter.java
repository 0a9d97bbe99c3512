/*
 * Binds sections, each a MengShowSquareListAttr, to rows that hold a left title, a right label and
 * a ShowQuareGridView. getView caches one inflated row per position in lmap and binds it again on
 * every call. Each bind gives the row's grid a new MengShowSquareGridAdapter over that section's
 * own list, so the nested grid adapter handles item taps and play records.
 */
package meng.bao.show.cc.cshl.ui.adapter.showsquare;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.model.showsquare.MengShowSquareListAttr;
import meng.bao.show.cc.cshl.ui.widget.ShowQuareGridView;
import meng.bao.show.cc.cshl.utils.tools.PreferUtil;

public class MengShowSquareListAdapter extends BaseAdapter
{
	private  ArrayList<MengShowSquareListAttr> mList;
	private Context mContext;
	private static String TAG = MengShowSquareListAdapter.class
			.getSimpleName();
	/**
	 * Rows keyed by position and never evicted, so each position keeps the row first inflated for
	 * it.
	 */
	private HashMap<Integer, View> lmap = new HashMap<Integer, View>();

	public MengShowSquareListAdapter(ArrayList<MengShowSquareListAttr> list,
			Context context)
	{
		this.mList = list;
		this.mContext = context;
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

	
	class ViewHolder
	{
		TextView leftBtnTitle;
		TextView rightBtnTitle;
		ShowQuareGridView mGridView; 
		
	}
	
	/**
	 * The list held until now, unless it is the list passed in, is emptied in place before the
	 * reference is swapped, so any other holder of that list sees it empty. Callers must call
	 * notifyDataSetChanged themselves.
	 */
	public void setAdapter (ArrayList<MengShowSquareListAttr> list)
	{
		if (mList != list)
		{
			mList.clear();
		}
		mList = list;
	}
	
	/**
	 * A null observer is ignored rather than forwarded to BaseAdapter.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		if (observer != null)
		{
			super.unregisterDataSetObserver(observer);
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		// The first request for a position inflates and stores its row, and later requests return
		// that stored row with the tag holding its views.
		if (lmap.get(position) == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.tab_mengshowsquare_fragment_listchild, null);
			holder.leftBtnTitle = (TextView) convertView
					.findViewById(R.id.mengshowsquare_fragment_listchild_leftbtn);
			holder.rightBtnTitle = (TextView) convertView
					.findViewById(R.id.mengshowsquare_fragment_listchild_rightbtn);
			holder.mGridView = (ShowQuareGridView) convertView
					.findViewById(R.id.mengshowsquare_fragment_listchild_gridview);
			lmap.put(position, convertView);
			convertView.setTag(holder);
		}
		else
		{
			convertView = lmap.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		holder.leftBtnTitle.setText(mList.get(position).getLeftBtnTitle());
	        // The right label is read through PreferUtil by string resource id and is the same for
	        // every row.
	        holder.rightBtnTitle.setText(PreferUtil
				.getString(R.string.showsquare_videoplay_lookmore));
		// A new grid adapter is built on every bind, so its own cell cache starts empty each time
		// this row is bound again.
		holder.mGridView.setAdapter(new MengShowSquareGridAdapter(mContext, mList.get(position).getList()));
		holder.rightBtnTitle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		return convertView;
	}
}
