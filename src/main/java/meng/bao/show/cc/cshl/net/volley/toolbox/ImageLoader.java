/*
 * Adds a per-view request table on top of Volley's loader, so a reused ImageView drops its earlier
 * request before a new one starts and a late answer cannot overwrite the newer picture.
 */
package meng.bao.show.cc.cshl.net.volley.toolbox;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 项目的图片加载器：Volley 的 ImageLoader，另可把图片直接显示到 ImageView 上(displayImage)。
 * 只能在主线程调用
 */
public class ImageLoader extends com.android.volley.toolbox.ImageLoader {

	/** 每个 ImageView 当前的请求，列表项复用时取消旧请求 */
	private Map<ImageView, ImageContainer> mRequests = new WeakHashMap<ImageView, ImageContainer>();

	public ImageLoader(RequestQueue queue, ImageCache imageCache) {
		super(queue, imageCache);
	}

	/**
	 * 加载 url 的图片显示到 view 上，加载中和失败时显示 options 的默认图
	 */
	public void displayImage(String url, final ImageView view, final DisplayOptions options) {
		ImageContainer old = mRequests.get(view);
		if (old != null) {
			// old is tracked only while its bitmap is null, so the same url with a request still
			// pending is left alone.
			if (url != null && url.equals(old.getRequestUrl()) && old.getBitmap() == null) {
				// 同一张图片正在加载
				return;
			}
			old.cancelRequest();
			mRequests.remove(view);
		}

		if (url == null || url.length() == 0) {
			view.setImageResource(options.getDefaultImage());
			return;
		}

		// Volley calls onResponse once before get returns: with the cached bitmap on a hit, or
		// with null on a miss, which shows the default while loading.
		ImageContainer container = get(url, new ImageListener() {

			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				Bitmap bitmap = response.getBitmap();
				if (bitmap != null) {
					mRequests.remove(view);
					view.setImageBitmap(bitmap);
				} else {
					view.setImageResource(options.getDefaultImage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				mRequests.remove(view);
				view.setImageResource(options.getDefaultImage());
			}
		});
		// Only pending requests are tracked, because a cache hit was already shown during get.
		if (container.getBitmap() == null) {
			mRequests.put(view, container);
		}
	}

	/**
	 * 显示选项：加载中和加载失败时显示的默认图(资源id)
	 */
	public static class DisplayOptions {

		private int defaultImage;

		public DisplayOptions(int defaultImage) {
			this.defaultImage = defaultImage;
		}

		public int getDefaultImage() {
			return defaultImage;
		}
	}

}
