/*
 * Overlay panel for video playback with a play button, a time label, a seek bar and a full-screen
 * toggle, all reporting to one IVideoPlayerListener. init inflates the layout and wires each
 * widget. Play-button status changes, seek-bar releases and toggle clicks are forwarded to the
 * listener when one is set. The panel keeps only the last orientation it requested, and the seek
 * bar's range is fixed at 0 to 100.
 */
package meng.bao.show.cc.cshl.ui.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.ui.widget.PlayButton;
import meng.bao.show.cc.cshl.utils.tools.ViewToSetAlpha;

/**
 * 播放面板
 */
public class VideoPanelController extends FrameLayout {
	public static final int ORIENTATION_VERTICAL = 1;
	public static final int ORIENTATION_HORIZONTAL = ORIENTATION_VERTICAL + 1;
	/** 播放按钮 */
	private PlayButton pbPlayVideo;
	/** 时间 */
	private TextView tvTime;
	/** 全屏按钮 */
	private ImageButton ibSwitchScreen;
	/** 进度条 */
	private SeekBar sbProgress;

	/**
	 * Starts at 0, which is neither constant, so the first toggle requests horizontal; after that
	 * it alternates: 0 -> 2 -> 1 -> 2.
	 */
	private int mOrientation;

	public VideoPanelController(Context context) {
		super(context);
		init();
	}

	public VideoPanelController(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public VideoPanelController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setText(String text) {
		tvTime.setText(text);
	}

	public void setProgress(int progress) {
		sbProgress.setProgress(progress);
	}

	private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// A seek is reported only when the finger lifts, with progress between 0 and 100, so
			// dragging does not seek on every change.
			if (mIVideoPlayerListener != null) {
				mIVideoPlayerListener.seek(seekBar.getProgress());
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}
	};
	/** 视频控制器回调监听器 */
	private IVideoPlayerListener mIVideoPlayerListener;
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Without a listener the orientation is not toggled at all.
			if (mIVideoPlayerListener != null) {
				if (mOrientation == ORIENTATION_HORIZONTAL) {
					mOrientation = VideoPanelController.ORIENTATION_VERTICAL;
				} else {
					mOrientation = VideoPanelController.ORIENTATION_HORIZONTAL;
				}

				mIVideoPlayerListener.switchScreen(mOrientation);
			}
		}
	};

	public void setIVideoPlayListener(IVideoPlayerListener listener) {
		this.mIVideoPlayerListener = listener;
	}

	private void init() {
		FrameLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.custom_video_play_controller_view, this, false);
		view.setLayoutParams(params);
		this.addView(view);

		ViewToSetAlpha.setAlpa(this);
		pbPlayVideo = (PlayButton) view.findViewById(R.id.pb_play_video);
		tvTime = (TextView) view.findViewById(R.id.tv_time);
		sbProgress = (SeekBar) view.findViewById(R.id.sb_progress);
		ibSwitchScreen = (ImageButton) view.findViewById(R.id.ib_switch_screen);

		sbProgress.setMax(100);
		pbPlayVideo.setOnStatusChangedListener(mIOnStatusChangedListener);
		sbProgress.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		ibSwitchScreen.setOnClickListener(mOnClickListener);
	}

	public void initPlayButton() {
		pbPlayVideo.init();
	}

	public void setStatus(int status) {
		pbPlayVideo.setStatus(status);
	}

	/** 播放按钮回调 */
	private PlayButton.IOnStatusChangedListener mIOnStatusChangedListener = new PlayButton.IOnStatusChangedListener() {
		// With no player listener, each callback returns true to PlayButton; otherwise the
		// listener's result is passed through unchanged.
		@Override
		public boolean stop() {
			return mIVideoPlayerListener != null ? mIVideoPlayerListener
					.stop() : true;
		}

		@Override
		public boolean play() {
			return mIVideoPlayerListener != null ? mIVideoPlayerListener
					.play() : true;
		}

		@Override
		public boolean pause() {
			return mIVideoPlayerListener != null ? mIVideoPlayerListener
					.pause() : true;
		}
	};

	/**
	 * play, pause and stop return a boolean that the panel hands back to PlayButton as is; seek
	 * receives seek-bar progress between 0 and 100.
	 */
	public interface IVideoPlayerListener {
		boolean play();

		void seek(int progress);

		boolean pause();

		boolean stop();

		void switchScreen(int orientation);

	}

}
