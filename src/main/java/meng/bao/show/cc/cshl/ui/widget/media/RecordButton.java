/*
 * Image button that switches a recording status between play and stop on each click and checks
 * every status change against a fixed table. setStatus asks checkStatu whether the move is
 * allowed, stores the new status, and refresh swaps the image and calls the listener. A refused
 * move changes nothing and calls no one. Construction moves the button from idle to stop, so the
 * listener's stop fires once before any custom listener can be set.
 */
package meng.bao.show.cc.cshl.ui.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;

/**
 * 录制按钮
 * 
 */
public class RecordButton extends ImageButton {
	public static final String TAG = RecordButton.class.getSimpleName();

	/**
	 * Four consecutive distinct values; only their identity matters to the switch statements.
	 */
	public static final int STATUS_PLAY = 0x10001;// 播放
	public static final int STATUS_STOP = STATUS_PLAY + 1;// 停止
	public static final int STATUS_PAUSE = STATUS_STOP + 1;// 暂停
	public static final int STATUS_IDLE = STATUS_PAUSE + 1;// 空闲

	public interface IOnStatusChangedListener {
		void play();

		void pause();

		void stop();
	}

	private int mCurrentStatus = STATUS_IDLE;

	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public RecordButton(Context context) {
		super(context);
		init();
	}

	/**
	 * The default listener only logs. A null listener may be set, because refresh checks for null
	 * before each call.
	 */
	private IOnStatusChangedListener mListener = new IOnStatusChangedListener() {

		@Override
		public void stop() {
			LogFactory.i(TAG, "stop");
		}

		@Override
		public void play() {
			LogFactory.i(TAG, "play");
		}

		@Override
		public void pause() {
			LogFactory.i(TAG, "pause");
		}
	};
	private OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Pause and stop both go to play, and play goes to stop; in idle, clicks do nothing.
			switch (mCurrentStatus) {
			case STATUS_PAUSE:
				setStatus(STATUS_PLAY);
				break;
			case STATUS_STOP :
				setStatus(STATUS_PLAY);
				break;
			case STATUS_PLAY:
				setStatus(STATUS_STOP);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 检测状态
	 * 
	 * @param status
	 *            状态
	 * @return 是否允许切换到该状态
	 */
	private boolean checkStatu(int status) {
		// Allowed moves are: stop from play, pause or idle; play from pause or stop; pause only
		// from play; idle never. Moving to the current status is always refused, e.g.
		// setStatus(STATUS_PLAY) while playing leaves refresh uncalled.
		boolean flag = false;
		// 状态切换规则
		switch (status) {
		case STATUS_IDLE:
			//无空闲态
			break;
		case STATUS_STOP:
			if (mCurrentStatus == STATUS_PLAY || mCurrentStatus == STATUS_PAUSE
			|| mCurrentStatus == STATUS_IDLE) {
				flag = true;
			}
			break;
		case STATUS_PLAY:
			if (mCurrentStatus == STATUS_PAUSE || mCurrentStatus == STATUS_STOP) {
				flag = true;
			}
			break;
		case STATUS_PAUSE:
			if (mCurrentStatus == STATUS_PLAY) {
				flag = true;
			}
			break;

		default:
			break;
		}
		return flag;
	}

	private void init() {
		setBackgroundResource(0);
		// Leaves the initial idle state. This works inside the constructor because field
		// initialisers have already run, so mListener is set.
		setStatus(STATUS_STOP);
		setOnClickListener(mClickListener);
	}

	public void setStatus(int status) {
		if (checkStatu(status)) {
			mCurrentStatus = status;
			refresh();
		}
	}

	public int getStatus() {
		return mCurrentStatus;
	}

	public void setOnStatusChangedListener(IOnStatusChangedListener listener) {
		mListener = listener;
	}

	private void refresh() {
		switch (mCurrentStatus) {
		case STATUS_PLAY:
			// While playing, the button shows the stop image, offering the next action.
			setImageDrawable(getResources().getDrawable(
					R.drawable.btn_stop_record));
			if (mListener != null) {
				mListener.play();
			}
			break;
		// Pause keeps the current image and only notifies the listener.
		case STATUS_PAUSE:
			if (mListener != null) {
				mListener.pause();
			}
			break;
		case STATUS_STOP:
			setImageDrawable(getResources().getDrawable(
					R.drawable.btn_start_record));
			if (mListener != null) {
				mListener.stop();
			}
			break;
		default:
			break;
		}
	}

}
