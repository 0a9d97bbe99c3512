/*
 * Thin wrapper that binds one default image to the shared Volley image loader. Each instance keeps
 * its own DisplayOptions, but every instance uses the same loader and cache.
 */
package meng.bao.show.cc.cshl.net;

import android.content.Context;
import android.widget.ImageView;

import meng.bao.show.cc.cshl.net.volley.toolbox.ImageLoader;

/**
 * 网络图片加载：通过 MyVolley 的图片加载器把图片显示到 ImageView 上，
 * 加载中和加载失败时显示构造时给出的默认图
 */
public class ImageDownLoadManager {

	private ImageLoader mImageLoader;
	private ImageLoader.DisplayOptions mOptions;

	/**
	 * @param context 上下文
	 * @param defaultResId 默认图(资源id)
	 */
	public ImageDownLoadManager(Context context, int defaultResId) {
		// Must come before getImageLoader. init builds the queue only once, so constructing many
		// managers reuses it.
		MyVolley.init(context);
		mImageLoader = MyVolley.getImageLoader();
		mOptions = new ImageLoader.DisplayOptions(defaultResId);
	}

	/**
	 * 显示图片
	 *
	 * @param view 显示图片的控件
	 * @param url 图片地址
	 * @param scaleType 缩放方式，为 null 时不改变
	 */
	public void displayView(ImageView view, String url, ImageView.ScaleType scaleType) {
		if (scaleType != null) {
			view.setScaleType(scaleType);
		}
		mImageLoader.displayImage(url, view, mOptions);
	}

	public ImageLoader getmImageLoader() {
		return mImageLoader;
	}

	public ImageLoader.DisplayOptions getOptions() {
		return mOptions;
	}

}
