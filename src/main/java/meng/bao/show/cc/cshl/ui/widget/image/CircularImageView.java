/*
 * Adds network loading on top of RoundImageView's circular clipping. setImageUrl cancels any
 * earlier request before it starts a new one through Volley's ImageLoader, so a response for an
 * old address is not applied after the address changes. Images can still be set directly, as on
 * any ImageView.
 */
package meng.bao.show.cc.cshl.ui.widget.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.android.volley.VolleyError;

import meng.bao.show.cc.cshl.net.volley.toolbox.ImageLoader;

/**
 * 圆形头像。可以用 {@link #setImageUrl(String, ImageLoader)} 经Volley的ImageLoader加载网络图片，
 * 也可以像普通ImageView一样直接设置图片。
 */
public class CircularImageView extends RoundImageView {

	/** 当前正在加载的请求，换地址时取消 */
	private com.android.volley.toolbox.ImageLoader.ImageContainer mImageContainer;

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 加载网络头像。地址为空时取消之前的请求并清空图片。
	 */
	public void setImageUrl(String url, ImageLoader imageLoader) {
		if (mImageContainer != null) {
			mImageContainer.cancelRequest();
			mImageContainer = null;
		}
		// A missing loader is handled the same way as an empty address: the old request is already
		// cancelled and the image is cleared.
		if (TextUtils.isEmpty(url) || imageLoader == null) {
			setImageDrawable(null);
			return;
		}
		mImageContainer = imageLoader.get(url, new com.android.volley.toolbox.ImageLoader.ImageListener() {

			@Override
			public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate) {
				// 缓存未命中时会先立即回调一次空图片，这时保留原来的图片
				if (response.getBitmap() != null) {
					setImageBitmap(response.getBitmap());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
}
