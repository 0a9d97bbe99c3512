/*
 * Serves each url through a three-level lookup: the static memory cache is checked synchronously
 * on the caller's thread, then an AsyncTask reads the md5-named file, downloading it first if
 * needed. Because the cache is static, every instance shares it. Failures are only logged, and the
 * callback is not called.
 */
package meng.bao.show.cc.cshl.net;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Loads images for list cells: from memory, else from the file cache (the activity's external
 * cache folder + cacheDir, one file per url), else from the network (then kept in both caches).
 * The bitmap is handed to the callback on the UI thread together with the url and the view.
 */
public class ImageDownloader {
	private static final String TAG = "ImageDownloader";
	/**
	 * The budget is an eighth of the heap in bytes, and sizeOf also counts bytes. e.g. a 64 MB
	 * heap gives 8 MB, which holds about 20 bitmaps of 320x320 ARGB_8888 (409600 bytes each).
	 */
	private static LruCache<String, Bitmap> sMemoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	public void imageDownload(String url, ImageView imageView, String cacheDir, Activity activity,
			OnImageDownload download) {
		Bitmap bitmap = sMemoryCache.get(url);
		if (bitmap != null) {
			download.onDownloadSucc(bitmap, url, imageView);
			return;
		}
		// md5Hex turns any url into a fixed 32-character hex name that is usable as a file name.
		// cacheDir is appended to the path string directly, so it must start with a separator.
		File file = new File(activity.getExternalCacheDir() + cacheDir, DigestUtils.md5Hex(url));
		new LoadTask(url, imageView, file, download).execute();
	}

	private static class LoadTask extends AsyncTask<Void, Void, Bitmap> {
		private String url;
		private ImageView imageView;
		private File file;
		private OnImageDownload download;

		LoadTask(String url, ImageView imageView, File file, OnImageDownload download) {
			this.url = url;
			this.imageView = imageView;
			this.file = file;
			this.download = download;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				if (!file.exists()) {
					// Saves to the same file that is decoded next. If the download leaves no
					// readable file, decodeFile returns null.
					DownloadFile.download(url, file.getParent(), file.getName());
				}
				return BitmapFactory.decodeFile(file.getPath());
			} catch (Exception e) {
				Log.e(TAG, "cannot load " + url + ": " + e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				// Only successful decodes are cached, so a failed url is tried again on the next
				// call.
				sMemoryCache.put(url, bitmap);
				download.onDownloadSucc(bitmap, url, imageView);
			}
		}
	}
}
