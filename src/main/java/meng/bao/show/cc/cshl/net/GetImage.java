package meng.bao.show.cc.cshl.net;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows the profile picture of a social platform account in an ImageView: the default picture at
 * once, then the downloaded one.
 */
public class GetImage {
	private static final String TAG = "GetImage";

	/**
	 * Facebook account: only the default picture is shown, since the picture address would name
	 * Facebook's own server (not used by this build).
	 */
	public static void loadFacebookPicture(Context context, Activity activity, ImageView imageView, int defaultResId, String userId) {
		imageView.setImageResource(defaultResId);
	}

	/**
	 * Weibo account: the picture at photoUrl.
	 */
	public static void loadWeiboPicture(Context context, Activity activity, ImageView imageView, int defaultResId, String photoUrl) {
		imageView.setImageResource(defaultResId);
		load(activity, imageView, photoUrl);
	}

	private static void load(final Activity activity, final ImageView imageView, final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					conn.disconnect();
					if (bitmap != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					Log.e(TAG, "cannot load " + url + ": " + e);
				}
			}
		}).start();
	}
}
