/*
 * Shows Organization items in a GridView, each cell with an image, a name and an address. Images
 * come from ImageDownloader. Each ImageView is tagged with its URL, and the download callback
 * looks that URL up in the grid so the bitmap lands only on a cell still showing that item.
 */
package meng.bao.show.cc.cshl.singachina.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.Organization;
import meng.bao.show.cc.cshl.net.ImageDownloader;
import meng.bao.show.cc.cshl.net.OnImageDownload;

public class GridViewAdapter extends BaseAdapter {
	private List<Organization> list;
	private Context context;
	private LayoutInflater listContainer;

	/**
	 * Kept so the download callback can find a cell by its URL tag.
	 */
	private GridView listView;

	private ImageDownloader mDownloader;

	public GridViewAdapter(Context context, List<Organization> list,
			GridView listView) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.list = list;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells.
		int gridViewCount = list == null ? 0 : list.size();
		return gridViewCount;
	}

	@Override
	public Object getItem(int position) {
		Organization organ = null;
		if (list != null) {
			organ = list.get(position);
		}
		return organ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// A new view builds its holder and stores it as the tag; a recycled one reads it back.
		if (view == null) {
			view = listContainer.inflate(R.layout.item_gridview, parent, false);
			holder = new ViewHolder();
			holder.textView_gvItem_title = (TextView) view
					.findViewById(R.id.textView_gvItem_title);
			holder.textView_distance = (TextView) view
					.findViewById(R.id.textView_distance);
			holder.textView_address = (TextView) view
					.findViewById(R.id.textView_address);
			holder.imageView_gvItem = (ImageView) view
					.findViewById(R.id.imageView_gvItem);
			holder.icon = (ImageView) view
					.findViewById(R.id.imageView_icon_position);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		String url = list.get(position).getImgUrl();
		holder.imageView_gvItem.setTag(url);// tag the view with its url so the download callback can find it
		// Create the downloader if there is none yet
		if (mDownloader == null) {
			mDownloader = new ImageDownloader();
		}
		if (mDownloader == null) {
			mDownloader = new ImageDownloader();
		}

		// Reset the recycled cell to empty_photo first so the previous item's bitmap does not show
		// while loading.
		holder.imageView_gvItem.setImageResource(R.drawable.empty_photo);

		if (mDownloader != null) {
			// context must be an Activity for this cast; "/mengbaoshow" is passed to the
			// downloader as its path argument.
			mDownloader.imageDownload(url, holder.imageView_gvItem,
					"/mengbaoshow", (Activity) context, new OnImageDownload() {

						@Override
						public void onDownloadSucc(Bitmap bitmap,
								String c_url, ImageView mimageView) {

							// If the cell has since been retagged with another URL it no longer
							// matches c_url, so the bitmap never lands on the wrong item.
							ImageView mImageView = (ImageView) listView
									.findViewWithTag(c_url);
							if (mImageView != null) {
								mImageView.setImageBitmap(bitmap);
								// Clearing the tag stops a later callback for the same URL from
								// matching this cell again.
								mImageView.setTag("");
							}

						}
					});
		}

		holder.textView_gvItem_title.setText(list.get(position).getName());
		holder.textView_address.setText(list.get(position).getAddress());

		return view;

	}

	static class ViewHolder {
		TextView textView_gvItem_title;
		TextView textView_distance;
		TextView textView_address;
		ImageView imageView_gvItem;
		ImageView icon;
	}

}
