/*
 * Process-wide memory cache that Volley's image loader consults before any request; instance()
 * hands out one shared object.
 */
package meng.bao.show.cc.cshl.net;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Volley 图片的内存缓存，占用不超过最大内存的 1/8
 */
public class LruImageCache implements ImageCache {

	private static LruImageCache mInstance;

	private LruCache<String, Bitmap> mMemoryCache;

	private LruImageCache() {
		// Sizes are counted in KB. A 64 MB heap gives 65536 KB and a limit of 8192 KB, and a
		// 100x100 ARGB_8888 bitmap (40000 bytes) counts 39.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		int cacheSize = maxMemory / 8;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	public static synchronized LruImageCache instance() {
		if (mInstance == null) {
			mInstance = new LruImageCache();
		}
		return mInstance;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mMemoryCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mMemoryCache.put(url, bitmap);
	}

}
