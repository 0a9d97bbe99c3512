/*
 * Fills an ImageView with a social account's avatar. Both methods set the default resource first,
 * so the view never shows a stale picture while a download runs.
 */
package meng.bao.show.cc.cshl.net;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows the profile picture of a social platform account in an ImageView: the default picture at
 * once, then the downloaded one.
 */
public class GetImage {
	/**
	 * Facebook account: only the default picture is shown; no Facebook server is asked for the
	 * account's picture.
	 */
	public static void loadFacebookPicture(Context context, Activity activity, ImageView imageView, int defaultResId, String userId) {
		imageView.setImageResource(defaultResId);
	}

	/**
	 * Weibo account: the picture at photoUrl, loaded through ImageDownloader.
	 */
	public static void loadWeiboPicture(Context context, Activity activity, ImageView imageView, int defaultResId, String photoUrl) {
		imageView.setImageResource(defaultResId);
		// The file is cached under the external cache folder plus /mengbaoshow. The callback only
		// fires with a non-null bitmap, so on failure the default picture stays.
		new ImageDownloader().imageDownload(photoUrl, imageView, "/mengbaoshow", activity, new OnImageDownload() {
			@Override
			public void onDownloadSucc(Bitmap bitmap, String url, ImageView img) {
				img.setImageBitmap(bitmap);
			}
		});
	}
}
