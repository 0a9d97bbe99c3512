/*
 * Picks a camera preview size during measuring, from the list that subclasses provide. The choice
 * is made again on every measure pass. When the list is missing, or the view measures zero in
 * either direction, mPreviewSize keeps its previous value, which is null before the first choice.
 */
package meng.bao.show.cc.cshl.ui.widget.media;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

/**
 * 摄像头预览视图的基类。子类把摄像头支持的预览尺寸放进 {@link #mSupportedPreviewSizes} 并
 * requestLayout()，测量时从中选出与视图宽高比最接近的尺寸放进 {@link #mPreviewSize}，
 * 子类在surfaceChanged时用它设置摄像头参数和录制尺寸。
 */
public class Preview extends FrameLayout {

	/** 选中的预览尺寸 */
	protected PreviewSize mPreviewSize;
	/** 摄像头支持的预览尺寸 */
	protected List<Camera.Size> mSupportedPreviewSizes;

	public Preview(Context context) {
		super(context);
	}

	public Preview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Preview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// A zero width or height is skipped, since the shorter side is the divisor in the ratio
		// calculation.
		if (mSupportedPreviewSizes != null && width > 0 && height > 0) {
			mPreviewSize = getOptimalPreviewSize(mSupportedPreviewSizes, width, height);
		}
	}

	/**
	 * 摄像头的尺寸都是横向的（宽大于高），所以竖屏时先把视图的宽高对调再比较。
	 * 先找宽高比误差在0.1以内、高度最接近的尺寸，找不到时只按高度最接近来选。
	 */
	private PreviewSize getOptimalPreviewSize(List<Camera.Size> sizes, int width, int height) {
		// For example, a portrait 720x1280 view becomes a target of 1280x720, with a ratio of
		// about 1.778.
		int targetWidth = Math.max(width, height);
		int targetHeight = Math.min(width, height);
		double targetRatio = (double) targetWidth / targetHeight;

		Camera.Size optimal = null;
		double minDiff = Double.MAX_VALUE;
		for (Camera.Size size : sizes) {
			double ratio = (double) size.width / size.height;
			// For example, a 1280x720 size (1.778) passes, while 640x480 (1.333) is more than 0.1
			// away and is skipped.
			if (Math.abs(ratio - targetRatio) > 0.1) {
				continue;
			}
			// The comparison is strict, so when two sizes are equally close the first one in the
			// list wins.
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimal = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}
		// The fallback ignores the ratio completely and picks by height alone.
		if (optimal == null) {
			minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimal = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		// The result is null only when the list of sizes is empty.
		return optimal == null ? null : new PreviewSize(optimal.width, optimal.height);
	}

	/**
	 * 预览尺寸（像素）
	 */
	public static class PreviewSize {
		/**
		 * The chosen width and height are copied here, so callers need no reference to the
		 * Camera.Size.
		 */
		private int width;
		private int height;

		public PreviewSize(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}
}
