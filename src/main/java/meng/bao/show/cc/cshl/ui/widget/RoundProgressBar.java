/*
 * Draws a circular download indicator: a light-gray ring, a pink arc covering mProgress/100 of the
 * ring starting at twelve o'clock, and the percentage in white at the centre. setProgress clamps
 * the value and schedules a redraw. onDraw recomputes the geometry on every pass from the current
 * size and padding, so the view adapts to any size without extra state.
 */
package meng.bao.show.cc.cshl.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形下载进度条：灰色圆环上按百分比画出进度弧，中间显示百分数
 */
public class RoundProgressBar extends View {

	/** 进度最大值，下载回调给出的是百分比 */
	private static final int MAX = 100;

	private Paint mRingPaint;
	private Paint mProgressPaint;
	private Paint mTextPaint;
	private RectF mOval = new RectF();

	/**
	 * setProgress always keeps this between 0 and MAX.
	 */
	private int mProgress = 0;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(3 * density);
		mRingPaint.setColor(Color.LTGRAY);

		mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeWidth(3 * density);
		mProgressPaint.setColor(Color.rgb(255, 102, 153));

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(11 * density);
	}

	/**
	 * 设置进度（0-100），可在非主线程调用
	 */
	public void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		} else if (progress > MAX) {
			progress = MAX;
		}
		mProgress = progress;
		// postInvalidate is used instead of invalidate so download callbacks on worker threads can
		// call this directly.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = mRingPaint.getStrokeWidth();
		// This is the largest square that fits inside the padding, centred in the leftover space;
		// for example, a 200x120 view with no padding gives size 120 and left = (200-120)/2 = 40.
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
		// The oval is inset by half the stroke width so the stroke's outer edge stays inside the
		// square instead of being cut off.
		mOval.set(left + stroke / 2, top + stroke / 2, left + size - stroke / 2, top + size - stroke / 2);

		// The ring is drawn first and the arc on top of it; at progress 25 the sweep is 360*25/100
		// = 90 degrees.
		canvas.drawOval(mOval, mRingPaint);
		// 从12点方向顺时针画
		canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mProgressPaint);

		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// Moving the baseline by half of (ascent + descent) centres the text vertically on the
		// circle rather than sitting it on the centre line.
		float baseline = mOval.centerY() - (fm.ascent + fm.descent) / 2;
		canvas.drawText(mProgress + "%", mOval.centerX(), baseline, mTextPaint);
	}
}
