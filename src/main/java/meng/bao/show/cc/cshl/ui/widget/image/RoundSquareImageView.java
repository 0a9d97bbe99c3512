/*
 * Clips the normal ImageView drawing to a rounded rectangle covering the whole view. The corner
 * radius is converted from dp to pixels once in the constructor, and the clip path is rebuilt on
 * every draw from the current size.
 */
package meng.bao.show.cc.cshl.ui.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角矩形图片，图片内容按圆角裁剪
 */
public class RoundSquareImageView extends ImageView {

	/** 圆角半径（dp） */
	private static final float CORNER_DP = 8;

	private Path mClipPath = new Path();
	private RectF mRect = new RectF();
	private float mCorner;

	public RoundSquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is in pixels; for example, at density 2.0 it is 8 * 2 = 16 px.
		mCorner = CORNER_DP * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(0, 0, getWidth(), getHeight());
		mClipPath.reset();
		mClipPath.addRoundRect(mRect, mCorner, mCorner, Path.Direction.CW);
		// The clip covers only super.onDraw and is restored afterwards, so it does not affect
		// anything drawn later on the same canvas.
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
