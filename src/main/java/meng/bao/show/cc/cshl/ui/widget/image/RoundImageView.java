/*
 * Clips the normal ImageView drawing to the largest circle centred in the view, so any image set
 * on it appears round regardless of its scale type.
 */
package meng.bao.show.cc.cshl.ui.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像等），图片内容裁成视图中心的圆
 */
public class RoundImageView extends ImageView {

	private Path mClipPath = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the shorter side; for example, a 100x80 view gets a circle of radius
		// 40 centred at (50, 40).
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		mClipPath.reset();
		mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		// The save/restoreToCount pair limits the clip to this view's own drawing.
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
