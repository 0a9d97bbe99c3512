/*
 * Holds the app-wide request queue and image loader in static fields. Both stay null until init
 * runs, so getters called earlier return null.
 */
package meng.bao.show.cc.cshl.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import meng.bao.show.cc.cshl.net.volley.toolbox.ImageLoader;

/**
 * 全局的 Volley 请求队列和图片加载器，使用前先 init
 */
public class MyVolley {

	private static RequestQueue mRequestQueue;
	private static ImageLoader mImageLoader;

	private MyVolley() {
	}

	/**
	 * 创建请求队列和图片加载器(使用 LruImageCache)；已创建时不重复创建
	 */
	public static synchronized void init(Context context) {
		if (mRequestQueue == null) {
			// The application context keeps the queue from holding on to an activity.
			mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
			mImageLoader = new ImageLoader(mRequestQueue, LruImageCache.instance());
		}
	}

	public static RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	public static ImageLoader getImageLoader() {
		return mImageLoader;
	}

}
