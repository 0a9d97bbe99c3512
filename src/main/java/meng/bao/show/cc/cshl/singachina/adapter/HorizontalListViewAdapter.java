/*
 * Binds a list of Video objects to a HorizontalListView, reusing rows through a ViewHolder kept in
 * the row's tag. Each bind sets the title, resets the cover to the empty-photo drawable, tags the
 * cover with the thumbnail url and asks one shared ImageDownloader for the picture. The callback
 * finds the cell by that url tag in the listView passed to the constructor, so that listView must
 * be the one this adapter is set on.
 */
package meng.bao.show.cc.cshl.singachina.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.net.ImageDownloader;
import meng.bao.show.cc.cshl.net.OnImageDownload;
import meng.bao.show.cc.cshl.singachina.dat.Video;
import meng.bao.show.cc.cshl.ui.widget.list.HorizontalListView;

/**
 * The videos of one organization in a horizontal strip: thumbnail and title, in the same item
 * layout as the newer screen's strip. Thumbnails are loaded through ImageDownloader, like
 * GridViewAdapter does.
 */
public class HorizontalListViewAdapter extends BaseAdapter {
	private List<Video> list;
	private Context context;
	private LayoutInflater listContainer;

	private HorizontalListView listView;

	private ImageDownloader mDownloader;

	public HorizontalListViewAdapter(Context context, List<Video> list,
			HorizontalListView listView) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.list = list;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		// A null list reads as zero items, and getItem then returns null.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		Video video = null;
		if (list != null) {
			video = list.get(position);
		}
		return video;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when the list offers none to recycle; otherwise the holder stored
		// in its tag is reused.
		if (view == null) {
			view = listContainer.inflate(R.layout.item_jg_org_video, parent, false);
			holder = new ViewHolder();
			holder.cover = (ImageView) view.findViewById(R.id.iv_org_video_cover);
			holder.title = (TextView) view.findViewById(R.id.tv_org_video_title);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		Video video = list.get(position);
		holder.title.setText(video.getV_title());

		String url = video.getV_suoluetu();
		// Tagged with its url, so the download callback finds the cell still showing this video.
		holder.cover.setTag(url);
		// The placeholder is set before the download, so a recycled cell never keeps the previous
		// video's thumbnail while it waits.
		holder.cover.setImageResource(R.drawable.empty_photo);
		if (mDownloader == null) {
			mDownloader = new ImageDownloader();
		}
		// context must be an Activity, or the cast throws.
		mDownloader.imageDownload(url, holder.cover, "/mengbaoshow",
				(Activity) context, new OnImageDownload() {

					@Override
					public void onDownloadSucc(Bitmap bitmap, String c_url,
							ImageView mimageView) {
						// A picture already in memory comes back at once, before the cell is
						// in the list, so the cell handed back is used while it still shows
						// this url; otherwise the list is searched for a cell showing it.
						ImageView mImageView = c_url.equals(mimageView.getTag()) ? mimageView
								: (ImageView) listView.findViewWithTag(c_url);
						// No cell carries this url once it has scrolled away or been rebound, and
						// then the bitmap is dropped.
						if (mImageView != null) {
							mImageView.setImageBitmap(bitmap);
						}
					}
				});

		return view;
	}

	/**
	 * Holds the two views found once per inflated row, so a rebind skips findViewById.
	 */
	static class ViewHolder {
		ImageView cover;
		TextView title;
	}
}
