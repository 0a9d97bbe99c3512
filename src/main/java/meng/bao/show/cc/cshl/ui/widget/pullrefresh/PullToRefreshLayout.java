/*
 * Hosts one Pullable child plus a header bar and a footer bar that it builds itself, and shifts
 * all three by the pull distances whenever it lays out. dispatchTouchEvent turns vertical finger
 * motion into mPullDownY or mPullUpY, at half the finger distance, and moves the state between
 * INIT and the two release states. When the finger lifts past a threshold, the state becomes
 * REFRESHING or LOADING and the listener is called. settle animates both distances toward the
 * position the current state calls for. refreshFinish and loadmoreFinish, followed by
 * mHideRunnable, bring the state back to INIT, and the trigger distances come from the bars'
 * measured heights in onMeasure.
 */
package meng.bao.show.cc.cshl.ui.widget.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器。布局里放一个实现了 {@link Pullable} 的子View（PullableListView、
 * PullableGridView），头部和底部的提示条由本控件自己加上。
 * <p>
 * 内容在顶端时继续下拉，拉过头部高度后松手开始刷新（OnRefreshListener.onRefresh）；
 * 在底端时继续上拉，拉过底部高度后松手开始加载（onLoadMore）。数据回来后调用
 * {@link #refreshFinish(int)} / {@link #loadmoreFinish(int)}：0 成功、1 失败时显示结果片刻再收起，
 * 其他值（例如无网络、没有搜索词）立即收起。
 */
public class PullToRefreshLayout extends RelativeLayout {

	/**
	 * updateHead and updateFoot show the success text only for SUCCEED, and any other code that
	 * reaches them shows the failure text.
	 */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	/**
	 * States 1 to 3 belong to the header and 4 to 6 to the footer, while INIT is shared, so only
	 * one direction can be active at a time.
	 */
	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int REFRESH_DONE = 3;
	private static final int RELEASE_TO_LOAD = 4;
	private static final int LOADING = 5;
	private static final int LOAD_DONE = 6;

	/** 手指移动距离与拉出距离之比 */
	private static final float RESISTANCE = 2f;
	/** 显示结果后收起的延时 */
	private static final long RESULT_DELAY = 800;
	/** 回弹动画时长 */
	private static final long SETTLE_DURATION = 200;

	private int mState = INIT;
	private OnRefreshListener mListener;

	/** 下拉出来的距离（>=0） */
	private float mPullDownY = 0;
	/** 上拉出来的距离（<=0） */
	private float mPullUpY = 0;
	/** 头部、底部的高度，也是触发刷新、加载的距离 */
	private float mRefreshDist;
	private float mLoadmoreDist;

	private View mPullableView;
	private LinearLayout llHead;
	private LinearLayout llFoot;
	private TextView tvHead;
	private TextView tvFoot;
	private ProgressBar pbHead;
	private ProgressBar pbFoot;

	private float mLastY;
	/** 多点触控时忽略下一次移动的距离 */
	private boolean mSkipNextMove = false;
	/** 拉动过程中已经向子View发送了CANCEL */
	private boolean mChildCancelled = false;
	private ValueAnimator mAnimator;

	public interface OnRefreshListener {
		/** 下拉刷新 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/** 上拉加载更多 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		llHead = new LinearLayout(context);
		pbHead = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		tvHead = new TextView(context);
		buildBar(llHead, pbHead, tvHead);

		llFoot = new LinearLayout(context);
		pbFoot = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		tvFoot = new TextView(context);
		buildBar(llFoot, pbFoot, tvFoot);

		// With mState still INIT, -1 shows the idle prompt and hides the spinner.
		updateHead(-1);
		updateFoot(-1);
	}

	/**
	 * At a density of 2, the 15dp padding alone adds 60 px to the bar, and the bar's measured
	 * height becomes the distance needed to trigger.
	 */
	private void buildBar(LinearLayout bar, ProgressBar pb, TextView tv) {
		float density = getResources().getDisplayMetrics().density;
		int pad = (int) (15 * density);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER);
		bar.setPadding(0, pad, 0, pad);
		int pbSize = (int) (20 * density);
		LinearLayout.LayoutParams pbParams = new LinearLayout.LayoutParams(pbSize, pbSize);
		pbParams.rightMargin = (int) (8 * density);
		bar.addView(pb, pbParams);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setTextColor(Color.GRAY);
		bar.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 布局里的可拉动子View
		for (int i = 0; i < getChildCount(); i++) {
			// Only the first Pullable child is taken; canPullDown, canPullUp and onLayout all use
			// it.
			if (getChildAt(i) instanceof Pullable) {
				mPullableView = getChildAt(i);
				break;
			}
		}
		// The bars are added after the scan, so they are never picked up as the content; their
		// RelativeLayout position is replaced in onLayout.
		addView(llHead, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(llFoot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 刷新结束
	 * 
	 * @param refreshResult 0 成功，1 失败，其他值直接收起不显示结果
	 */
	public void refreshFinish(int refreshResult) {
		// A call goes on while REFRESH_DONE still shows the header, so a second call restarts the
		// result delay.
		if (mState != REFRESHING && mPullDownY <= 0) {
			// 没有在刷新（例如页面首次加载），没有要收起的
			return;
		}
		// Removes any pending hide so that an earlier result's timer can't collapse the new one
		// early.
		removeCallbacks(mHideRunnable);
		if (refreshResult == SUCCEED || refreshResult == FAIL) {
			mState = REFRESH_DONE;
			updateHead(refreshResult);
			// REFRESH_DONE keeps the header at mRefreshDist, and the delayed hide later moves it
			// to 0.
			settle();
			postDelayed(mHideRunnable, RESULT_DELAY);
		} else {
			// Runs right away: the state becomes INIT and both offsets animate back to 0.
			mHideRunnable.run();
		}
	}

	/**
	 * 加载结束
	 * 
	 * @param refreshResult 0 成功，1 失败，其他值直接收起不显示结果
	 */
	public void loadmoreFinish(int refreshResult) {
		// mPullUpY is negative while the footer shows, so a value below 0 means there is something
		// to collapse.
		if (mState != LOADING && mPullUpY >= 0) {
			return;
		}
		removeCallbacks(mHideRunnable);
		if (refreshResult == SUCCEED || refreshResult == FAIL) {
			mState = LOAD_DONE;
			updateFoot(refreshResult);
			settle();
			postDelayed(mHideRunnable, RESULT_DELAY);
		} else {
			mHideRunnable.run();
		}
	}

	/**
	 * Shared by both finish methods, so it resets both bars; INIT makes settle aim both offsets at
	 * 0.
	 */
	private Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			mState = INIT;
			updateHead(-1);
			updateFoot(-1);
			settle();
		}
	};

	/**
	 * @param result 结束时的结果（0/1），-1 表示按当前状态显示
	 */
	private void updateHead(int result) {
		pbHead.setVisibility(mState == REFRESHING ? View.VISIBLE : View.GONE);
		if (mState == REFRESH_DONE) {
			// result is read only in REFRESH_DONE, so the -1 passed in other states is ignored.
			tvHead.setText(result == SUCCEED ? "刷新成功" : "刷新失败");
		} else if (mState == REFRESHING) {
			tvHead.setText("正在刷新...");
		} else if (mState == RELEASE_TO_REFRESH) {
			tvHead.setText("释放立即刷新");
		} else {
			tvHead.setText("下拉刷新");
		}
	}

	private void updateFoot(int result) {
		pbFoot.setVisibility(mState == LOADING ? View.VISIBLE : View.GONE);
		if (mState == LOAD_DONE) {
			tvFoot.setText(result == SUCCEED ? "加载成功" : "加载失败");
		} else if (mState == LOADING) {
			tvFoot.setText("正在加载...");
		} else if (mState == RELEASE_TO_LOAD) {
			tvFoot.setText("释放立即加载");
		} else {
			tvFoot.setText("上拉加载更多");
		}
	}

	private boolean canPullDown() {
		return ((Pullable) mPullableView).canPullDown();
	}

	private boolean canPullUp() {
		return ((Pullable) mPullableView).canPullUp();
	}

	/**
	 * 动画回到当前状态应停的位置：刷新/加载中及显示结果时露出头部/底部，否则收起
	 */
	private void settle() {
		// Cancelling first means the new animation starts from wherever the previous one left the
		// offsets.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		final float downFrom = mPullDownY;
		final float upFrom = mPullUpY;
		// For example, when REFRESHING with a 90 px header, downTo is 90; in INIT, both targets
		// are 0.
		final float downTo = (mState == REFRESHING || mState == REFRESH_DONE) ? mRefreshDist : 0;
		final float upTo = (mState == LOADING || mState == LOAD_DONE) ? -mLoadmoreDist : 0;
		if (downFrom == downTo && upFrom == upTo) {
			return;
		}
		mAnimator = ValueAnimator.ofFloat(0f, 1f);
		mAnimator.setDuration(SETTLE_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				// Linear blend from the captured start: going from 150 to 90, f = 0.5 gives 120.
				mPullDownY = downFrom + (downTo - downFrom) * f;
				mPullUpY = upFrom + (upTo - upFrom) * f;
				// onLayout reads the offsets, so requesting a layout is what actually moves the
				// views.
				requestLayout();
			}
		});
		mAnimator.start();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Sets the anchor for deltas; cancelling the animator lets the finger catch a bar
				// in mid-flight at its current offset.
				mLastY = ev.getY();
				mSkipNextMove = false;
				mChildCancelled = false;
				if (mAnimator != null) {
					mAnimator.cancel();
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				// getY() without an index follows the first pointer, which can jump when pointers
				// change, so the next move's delta is dropped.
				mSkipNextMove = true;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - mLastY;
				mLastY = ev.getY();
				if (mSkipNextMove) {
					mSkipNextMove = false;
					dy = 0;
				}
				// While REFRESHING, the header can still be dragged, but a load can't start, and
				// the reverse holds while LOADING.
				boolean canDownState = mState == INIT || mState == RELEASE_TO_REFRESH || mState == REFRESHING;
				boolean canUpState = mState == INIT || mState == RELEASE_TO_LOAD || mState == LOADING;
				// A pull down needs the footer to be hidden, and either the header already partly
				// out (so moving up shrinks it) or a downward move with the child at its top.
				if (canDownState && mPullUpY == 0 && (mPullDownY > 0 || (dy > 0 && canPullDown()))) {
					// A 40 px downward move grows the header by 20 px; the floor at 0 stops it
					// turning into a pull up, and the cap is the view height.
					mPullDownY = Math.max(0, mPullDownY + dy / RESISTANCE);
					if (mPullDownY > getMeasuredHeight()) {
						mPullDownY = getMeasuredHeight();
					}
					if (mState != REFRESHING) {
						// Crossing the header height switches between the release prompt and the
						// idle prompt; REFRESHING keeps its state so a drag can't restart it.
						mState = mPullDownY >= mRefreshDist ? RELEASE_TO_REFRESH : INIT;
						updateHead(-1);
					}
					requestLayout();
				} else if (canUpState && mPullDownY == 0 && (mPullUpY < 0 || (dy < 0 && canPullUp()))) {
					// This mirrors the pull down with negative values: dy = -30 moves mPullUpY by
					// -15.
					mPullUpY = Math.min(0, mPullUpY + dy / RESISTANCE);
					if (-mPullUpY > getMeasuredHeight()) {
						mPullUpY = -getMeasuredHeight();
					}
					if (mState != LOADING) {
						mState = -mPullUpY >= mLoadmoreDist ? RELEASE_TO_LOAD : INIT;
						updateFoot(-1);
					}
					requestLayout();
				}
				// Any offset means this layout owns the gesture: the child gets one CANCEL and
				// then no more moves.
				if (mPullDownY != 0 || mPullUpY != 0) {
					// 拉动期间子View不再处理这次手势（不滚动、不触发点击）
					if (!mChildCancelled) {
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						// super sends the event to the children; calling this method itself would
						// run it through the pull logic again.
						super.dispatchTouchEvent(cancel);
						cancel.recycle();
						mChildCancelled = true;
					}
					return true;
				} else if (mChildCancelled) {
					// 拉回原位后，让子View从这里重新开始处理手势
					MotionEvent down = MotionEvent.obtain(ev);
					down.setAction(MotionEvent.ACTION_DOWN);
					super.dispatchTouchEvent(down);
					down.recycle();
					mChildCancelled = false;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// UP and CANCEL both commit the gesture: past the threshold it starts; otherwise
				// settle collapses the bar, or returns it to the header height while still
				// REFRESHING.
				if (mState == RELEASE_TO_REFRESH) {
					mState = REFRESHING;
					updateHead(-1);
					// settle runs before the callback; if the listener finishes at once, the
					// settle in refreshFinish cancels this one and starts from the current offset.
					settle();
					if (mListener != null) {
						mListener.onRefresh(this);
					}
				} else if (mState == RELEASE_TO_LOAD) {
					mState = LOADING;
					updateFoot(-1);
					settle();
					if (mListener != null) {
						mListener.onLoadMore(this);
					}
				} else {
					settle();
				}
				// The child already got a CANCEL, so the UP is swallowed and the child can't treat
				// it as a click.
				if (mChildCancelled) {
					mChildCancelled = false;
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// super.onMeasure has measured the bars, so the trigger distances follow their heights on
		// every pass.
		mRefreshDist = llHead.getMeasuredHeight();
		mLoadmoreDist = llFoot.getMeasuredHeight();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int width = r - l;
		int offset = (int) (mPullDownY + mPullUpY);
		// getTop() comes fresh from super.onLayout, so the offset is applied once per pass and
		// never builds up.
		int top = mPullableView.getTop() + offset;
		int bottom = top + mPullableView.getMeasuredHeight();
		mPullableView.layout(mPullableView.getLeft(), top, mPullableView.getRight(), bottom);
		// The header sits right above the content and the footer right below it, so both slide in
		// with it; at offset 0 they lie just beyond its edges.
		llHead.layout(0, top - llHead.getMeasuredHeight(), width, top);
		llFoot.layout(0, bottom, width, bottom + llFoot.getMeasuredHeight());
	}
}
