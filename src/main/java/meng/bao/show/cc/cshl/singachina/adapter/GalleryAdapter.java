/*
 * Feeds a Gallery one full-size ImageView per url. Each url is looked up first in the shared
 * static ShowPhotosActivity.imagesCache, and ImageDownloader is used only when it is missing. The
 * download callback writes the bitmap into that same map and into the view, so this adapter and
 * the activity work from one cache.
 */
package meng.bao.show.cc.cshl.singachina.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

import meng.bao.show.cc.cshl.net.ImageDownloader;
import meng.bao.show.cc.cshl.net.OnImageDownload;
import meng.bao.show.cc.cshl.singachina.ShowPhotosActivity;

/**
 * One full-size picture per photo url for a Gallery. Downloaded bitmaps are kept in
 * ShowPhotosActivity.imagesCache by url; until a picture has arrived its cell shows the
 * "background_non_load" placeholder from that cache.
 */
@SuppressWarnings("deprecation")
public class GalleryAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;
	private ImageDownloader mDownloader;

	public GalleryAdapter(List<String> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the Gallery asks for no cells.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused: every call makes a fresh ImageView. That is why a finished
		// download can write straight into its own img without checking a tag.
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new Gallery.LayoutParams(
				Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		String url = list.get(position);
		Bitmap bitmap = ShowPhotosActivity.imagesCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return imageView;
		}

		// The placeholder also comes from the cache; if that key is missing, the cell stays blank
		// until the download ends.
		imageView.setImageBitmap(ShowPhotosActivity.imagesCache.get("background_non_load"));
		// One downloader is made on the first uncached cell and kept for every later one.
		if (mDownloader == null) {
			mDownloader = new ImageDownloader();
		}
		// context must be an Activity, or the cast throws.
		mDownloader.imageDownload(url, imageView, "/mengbaoshow", (Activity) context,
				new OnImageDownload() {

					@Override
					public void onDownloadSucc(Bitmap b, String c_url, ImageView img) {
						// Cached first, so a cell the Gallery makes again for this photo later
						// shows it at once.
						ShowPhotosActivity.imagesCache.put(c_url, b);
						img.setImageBitmap(b);
					}
				});
		return imageView;
	}
}
