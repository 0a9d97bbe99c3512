/*
 * Draws lyrics with row mCurRow at the vertical centre and the other rows stacked above and below
 * it one row height apart, all shifted by mOffsetY. Playback calls seekTo with a time in
 * milliseconds. The view finds the last row starting at or before that time, then either jumps to
 * it or scrolls to it by shifting mOffsetY and animating it back to zero. Touch dragging changes
 * mOffsetY within bounds, and getCenterRow picks the row under the centre line. On release that
 * row becomes current and its start time goes to OnSeekToListener. The animator is the only code
 * that brings mOffsetY back to zero over time, so any direct change to mOffsetY first cancels it.
 */
package meng.bao.show.cc.cshl.ui.widget.lrcview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;

import meng.bao.show.cc.cshl.R;

/**
 * 歌词控件：当前行居中高亮显示，随播放进度滚动。
 * 上下拖动歌词时中间显示一条定位线和该行的时间，松手后跳到该行（OnSeekToListener）；
 * 不拖动的单击交给OnLrcClickListener。
 */
public class LrcView extends View implements ILrcView
{
	/** 歌词默认字号（sp） */
	private static final float DEFAULT_TEXT_SIZE_SP = 18;
	/** 行间距（sp） */
	private static final float ROW_PADDING_SP = 12;
	/** 平滑滚动的时长（毫秒） */
	private static final long SCROLL_DURATION = 300;

	/**
	 * May be null or empty; onDraw then shows a placeholder, and seeking and dragging do nothing.
	 */
	private List<LrcRow> mRows;
	/** 当前（居中的）行 */
	private int mCurRow = 0;
	/** 相对当前行居中位置的额外偏移，动画滚动和拖动时使用 */
	private float mOffsetY = 0;

	private Paint mNormalPaint;
	private Paint mHighlightPaint;
	private Paint mTimePaint;
	private float mBaseTextSize;
	private float mRowPadding;
	/**
	 * Scales the lyric text size and the row height together; the time label does not change.
	 */
	private float mScalingFactor = 1f;

	/**
	 * While true, seekTo calls that are not fromUser are ignored and no row is highlighted.
	 */
	private boolean mDragging = false;
	/**
	 * mDownY is used for the touch-slop test from the press point; mLastY gives the distance moved
	 * since the previous event.
	 */
	private float mDownY;
	private float mLastY;
	private int mTouchSlop;
	private ValueAnimator mAnimator;

	private OnLrcClickListener mOnLrcClickListener;
	private OnSeekToListener mOnSeekToListener;

	public interface OnLrcClickListener
	{
		void onClick();
	}

	public interface OnSeekToListener
	{
		void onSeekTo(int progress);
	}

	public LrcView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	@Override
	public void init()
	{
		mBaseTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP,
				getResources().getDisplayMetrics());
		mRowPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, ROW_PADDING_SP,
				getResources().getDisplayMetrics());
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mNormalPaint.setColor(Color.WHITE);
		mNormalPaint.setTextAlign(Paint.Align.CENTER);

		mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mHighlightPaint.setColor(getResources().getColor(R.color.app_theme));
		mHighlightPaint.setTextAlign(Paint.Align.CENTER);

		mTimePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTimePaint.setColor(Color.WHITE);
		mTimePaint.setTextAlign(Paint.Align.LEFT);
		// The time label is fixed at 70% of the base size and is not affected by the scaling
		// factor.
		mTimePaint.setTextSize(mBaseTextSize * 0.7f);

		applyTextSize();
	}

	private void applyTextSize()
	{
		mNormalPaint.setTextSize(mBaseTextSize * mScalingFactor);
		mHighlightPaint.setTextSize(mBaseTextSize * mScalingFactor);
	}

	private float getRowHeight()
	{
		// For example, an 18 px base size, 12 px padding and factor 1.5 give 18*1.5 + 12 = 39 px.
		return mBaseTextSize * mScalingFactor + mRowPadding;
	}

	@Override
	public void reset()
	{
		// The animation is cancelled first so that a running animator cannot write mOffsetY after
		// it has been reset.
		cancelAnimation();
		mRows = null;
		mCurRow = 0;
		mOffsetY = 0;
		mDragging = false;
		invalidate();
	}

	@Override
	public void setLrcRows(List<LrcRow> rowList)
	{
		// Any offset from the previous lyrics is dropped along with them.
		cancelAnimation();
		mRows = rowList;
		mCurRow = 0;
		mOffsetY = 0;
		invalidate();
	}

	/**
	 * @param progress 播放进度（毫秒）
	 * @param smooth   是否平滑滚动到新的一行
	 * @param fromUser 是否由用户操作引起；用户正在拖动歌词时，播放进度不改变显示
	 */
	@Override
	public void seekTo(int progress, boolean smooth, boolean fromUser)
	{
		if (mRows == null || mRows.isEmpty())
		{
			return;
		}
		if (mDragging && !fromUser)
		{
			return;
		}
		// Assumes rows are sorted by time, as the parser returns them. index stays 0 when progress
		// comes before the first row; for example, with row times 0, 5000 and 9000 and progress
		// 7000, index becomes 1.
		int index = 0;
		for (int i = 0; i < mRows.size(); i++)
		{
			if (mRows.get(i).getTime() <= progress)
			{
				index = i;
			} else
			{
				break;
			}
		}
		if (index == mCurRow)
		{
			return;
		}
		// With smooth scrolling the picture first stays still; for example, moving from row 2 to
		// row 3 with a 40 px row height adds 40 to the offset, so row 3 is drawn where it already
		// was before the animation brings it to the centre.
		if (smooth)
		{
			// 换行后先保持原来的画面位置，再滚到新行居中
			mOffsetY += (index - mCurRow) * getRowHeight();
			mCurRow = index;
			animateOffsetToZero();
		} else
		{
			// Without smooth scrolling, the view jumps: the animation stops and the new row is
			// centred at once.
			cancelAnimation();
			mCurRow = index;
			mOffsetY = 0;
			invalidate();
		}
	}

	@Override
	public void setLrcScalingFactor(float factor)
	{
		// The factor is not range-checked; it changes both the text size and the row spacing.
		mScalingFactor = factor;
		applyTextSize();
		invalidate();
	}

	public void setOnLrcClickListener(OnLrcClickListener listener)
	{
		mOnLrcClickListener = listener;
	}

	public void setOnSeekToListener(OnSeekToListener listener)
	{
		mOnSeekToListener = listener;
	}

	private void cancelAnimation()
	{
		if (mAnimator != null)
		{
			mAnimator.cancel();
			mAnimator = null;
		}
	}

	private void animateOffsetToZero()
	{
		cancelAnimation();
		// The animation starts from the current offset, which may be partway through an earlier
		// animation, so consecutive smooth seeks carry on from where the picture actually is.
		mAnimator = ValueAnimator.ofFloat(mOffsetY, 0f);
		mAnimator.setDuration(SCROLL_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				mOffsetY = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	/** 拖动时位于中间定位线上的行 */
	private int getCenterRow()
	{
		// A positive offset moves the content down, so the row at the centre line lies above
		// mCurRow; for example, mCurRow 5, offset 85 and row height 40 give round(5 - 2.125) = 3.
		// The result is then clamped to a valid row index.
		int row = Math.round(mCurRow - mOffsetY / getRowHeight());
		if (row < 0)
		{
			row = 0;
		} else if (row > mRows.size() - 1)
		{
			row = mRows.size() - 1;
		}
		return row;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		Paint.FontMetrics fm = mNormalPaint.getFontMetrics();
		// Shifting the baseline by half of (ascent + descent) centres each line of text on its y
		// position.
		float baselineShift = -(fm.ascent + fm.descent) / 2;

		if (mRows == null || mRows.isEmpty())
		{
			canvas.drawText("暂无歌词", centerX, centerY + baselineShift, mNormalPaint);
			return;
		}

		float rowHeight = getRowHeight();
		for (int i = 0; i < mRows.size(); i++)
		{
			// For example, with centre 300, row height 40, mCurRow 2 and offset 0, row 4 is drawn
			// at y = 380.
			float y = centerY + (i - mCurRow) * rowHeight + mOffsetY;
			// Rows more than one row height outside the view are skipped.
			if (y < -rowHeight || y > getHeight() + rowHeight)
			{
				continue;
			}
			// No row is highlighted during a drag; the centre line and its time show the position
			// instead.
			Paint paint = (i == mCurRow && !mDragging) ? mHighlightPaint : mNormalPaint;
			canvas.drawText(mRows.get(i).getContent(), centerX, y + baselineShift, paint);
		}

		if (mDragging)
		{
			// 定位线及该行的时间
			int row = getCenterRow();
			String time = formatTime(mRows.get(row).getTime());
			canvas.drawLine(0, centerY, getWidth(), centerY, mTimePaint);
			// The time is drawn at the left edge, just above the centre line.
			canvas.drawText(time, 0, centerY - mTimePaint.descent() - 2, mTimePaint);
		}
	}

	private String formatTime(int millis)
	{
		// For example, 125300 ms gives 125 s, shown as "02:05"; minutes are not capped, so 100
		// minutes shows as "100".
		int sec = millis / 1000;
		int min = sec / 60;
		sec = sec % 60;
		return (min < 10 ? "0" + min : String.valueOf(min)) + ":" + (sec < 10 ? "0" + sec : String.valueOf(sec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float y = event.getY();
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				mDownY = y;
				mLastY = y;
				// Returning true on DOWN makes this view receive the rest of the gesture.
				return true;
			case MotionEvent.ACTION_MOVE:
				if (mRows == null || mRows.isEmpty())
				{
					break;
				}
				// A drag starts only after the finger moves past the touch slop, so a small
				// movement still counts as a click on UP.
				if (!mDragging && Math.abs(y - mDownY) > mTouchSlop)
				{
					mDragging = true;
					cancelAnimation();
					// This keeps the parent from taking over the vertical drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (mDragging)
				{
					float rowHeight = getRowHeight();
					mOffsetY += y - mLastY;
					// 中间定位线只能停在第一行到最后一行之间
					float maxOffset = mCurRow * rowHeight;
					float minOffset = (mCurRow - (mRows.size() - 1)) * rowHeight;
					if (mOffsetY > maxOffset)
					{
						mOffsetY = maxOffset;
					} else if (mOffsetY < minOffset)
					{
						mOffsetY = minOffset;
					}
					invalidate();
				}
				// mLastY is updated even before the drag begins, so the distance used to cross the
				// slop is not added to the offset.
				mLastY = y;
				break;
			case MotionEvent.ACTION_UP:
				if (mDragging)
				{
					int target = getCenterRow();
					mDragging = false;
					// As in smooth seeking, the target row becomes current while the picture stays
					// still, and the offset then animates to zero; the listener receives that
					// row's start time in milliseconds.
					mOffsetY += (target - mCurRow) * getRowHeight();
					mCurRow = target;
					animateOffsetToZero();
					if (mOnSeekToListener != null)
					{
						mOnSeekToListener.onSeekTo(mRows.get(target).getTime());
					}
				} else
				{
					// Any UP that was not a drag counts as a click, however long the press lasted.
					if (mOnLrcClickListener != null)
					{
						mOnLrcClickListener.onClick();
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled drag does not seek; the offset just animates back to the unchanged
				// current row.
				if (mDragging)
				{
					mDragging = false;
					animateOffsetToZero();
				}
				break;
		}
		return true;
	}
}
