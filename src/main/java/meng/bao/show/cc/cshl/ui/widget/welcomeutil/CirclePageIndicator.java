/*
 * Draws one dot for each page of a bound ViewPager, with the current page's dot filled solid.
 * setViewPager registers this view as the pager's page-change listener. Each callback is passed on
 * to the optional outside listener, and onPageSelected also records the page and redraws. The page
 * count is read from the pager's adapter on every measure and draw, so notifyDataSetChanged only
 * has to remeasure and redraw.
 */
package meng.bao.show.cc.cshl.ui.widget.welcomeutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点分页指示器：每页一个小圆点，当前页的圆点为实心白色，其余为半透明
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private ViewPager mViewPager;
	/** 外部的翻页监听，本指示器收到的翻页事件都会转给它 */
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	private Paint mPaintNormal;
	private Paint mPaintSelected;
	private float mRadius;
	private float mGap;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// A 4dp radius and 8dp gap; at a density of 2 these are 8 px and 16 px.
		mRadius = 4 * density;
		mGap = 8 * density;
		mPaintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintNormal.setStyle(Paint.Style.FILL);
		mPaintNormal.setColor(Color.argb(0x88, 0xff, 0xff, 0xff));
		mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintSelected.setStyle(Paint.Style.FILL);
		mPaintSelected.setColor(Color.WHITE);
	}

	/**
	 * 设置翻页监听（转发ViewPager的翻页事件）
	 */
	public void setListener(ViewPager.OnPageChangeListener listener) {
		// This and setOnPageChangeListener write the same field, so the last call wins.
		mListener = listener;
	}

	private int getPageCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// addOnPageChangeListener keeps the pager's other listeners in place.
		mViewPager.addOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void setCurrentItem(int item) {
		// setViewPager must have been called first, since mViewPager is used directly here.
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		// At a density of 2 with 3 pages and no padding: 3·2·8 + 2·16 + 1 = 81 px; the extra 1
		// covers the int truncation.
		int wantWidth = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
				+ Math.max(0, count - 1) * mGap + 1);
		int wantHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec),
				resolveSize(wantHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		// 圆点整体水平居中、垂直居中
		float total = count * 2 * mRadius + (count - 1) * mGap;
		float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		// startX is the first dot's centre: a 200 px width and 80 px total give 60 + 8 = 68.
		float startX = getPaddingLeft() + (contentWidth - total) / 2 + mRadius;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			float cx = startX + i * (2 * mRadius + mGap);
			// If mCurrentPage is outside 0 to count-1, no dot is filled.
			canvas.drawCircle(cx, cy, mRadius, i == mCurrentPage ? mPaintSelected : mPaintNormal);
		}
	}
}
