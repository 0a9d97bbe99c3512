/*
 * Binds PreferenListAttr items to rows that show a logo, a title, a struck-through old price, a
 * new price, the organization name and a consult button that opens the phone dialer with the
 * item's number. Rows reuse their inflated views through a ViewHolder stored as the view's tag.
 * setAdapter swaps the backing list and asks the list to redraw.
 */
package meng.bao.show.cc.cshl.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.model.PreferenListAttr;
import meng.bao.show.cc.cshl.net.ImageDownLoadManager;
import meng.bao.show.cc.cshl.utils.tools.PreferUtil;

public class PreferenListAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<PreferenListAttr> mList;
	private ImageDownLoadManager loadManager;
	public PreferenListAdapter(Context mContext, ArrayList<PreferenListAttr> mList) {
		this.mContext = mContext;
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
		// The row id is just the position, so it is not stable across list swaps.
		return position;
	}
	
	public void setAdapter(ArrayList<PreferenListAttr> mList){
		this.mList = mList;
		notifyDataSetChanged();
	}
	
	/**
	 * Null observers are ignored instead of being passed to the base class.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if(observer!=null){
			super.unregisterDataSetObserver(observer);
		}
	}
	
	@SuppressLint("InflateParams") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			// Inflated without a parent, which is why the InflateParams lint warning is
			// suppressed.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_preferenexerciseactivity_listchild , null);
			viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.preferenexercise_imageview);
			viewHolder.title = (TextView) convertView.findViewById(R.id.preferenexercise_title);
			viewHolder.oldPrice = (TextView) convertView.findViewById(R.id.preferenexercise_oldprice);
			viewHolder.newPrice = (TextView) convertView.findViewById(R.id.preferenexercise_newprice);
			viewHolder.name = (TextView) convertView.findViewById(R.id.preferenexercise_name);
			viewHolder.consult = (Button) convertView.findViewById(R.id.preferenexercise_consult);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		loadManager.displayView(viewHolder.mImageView, mList.get(position).getOrgLogo(), null);
		viewHolder.title.setText(mList.get(position).getTitle());
		viewHolder.oldPrice.setText(mList.get(position).getOldPrice());  
		// setPaintFlags replaces the text view's paint flags with strike-through alone, and this
		// is reapplied on every bind.
		viewHolder.oldPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		viewHolder.newPrice.setText(mList.get(position).getNewPrice());
		viewHolder.name.setText(mList.get(position).getOrgName());
		viewHolder.consult.setText(PreferUtil.getString(R.string.preferenexercise_consult));
		// A new listener is set on each bind and captures the current position, so a recycled row
		// dials the number of the item it now shows.
		viewHolder.consult.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {
				// ACTION_DIAL with a tel: URI opens the dialer prefilled without placing a call;
				// getPhone must not return null, since toString is called on it.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mList.get(position).getPhone().toString().trim()));
				mContext.startActivity(intent);
			}  
		});
		return convertView;
	}
	
	class ViewHolder{
		ImageView mImageView;
		TextView title;
		TextView oldPrice;
		TextView newPrice;
		TextView name;
		Button consult;
	}
	
}
