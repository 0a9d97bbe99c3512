/*
 * Clips the drawing of Volley's NetworkImageView to a rounded rectangle the size of the view. The
 * path and rectangle are fields that are reset and reused on every draw, so onDraw creates no new
 * objects for them.
 */
package meng.bao.show.cc.cshl.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A NetworkImageView whose picture is drawn with rounded corners.
 */
public class RoundedCornerNetImageView extends NetworkImageView {
	/** corner radius in dp */
	private static final float RADIUS_DP = 10f;

	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public RoundedCornerNetImageView(Context context) {
		super(context);
	}

	public RoundedCornerNetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedCornerNetImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Converts dp to pixels: on a screen with density 2.0 the radius is 20 px.
		float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
		// save and restore bracket the clip so it does not affect later drawing on the same
		// canvas.
		canvas.save();
		canvas.clipPath(mPath);
		// The image is drawn inside the clip. The background is drawn by View.draw before onDraw,
		// so it stays square.
		super.onDraw(canvas);
		canvas.restore();
	}
}
