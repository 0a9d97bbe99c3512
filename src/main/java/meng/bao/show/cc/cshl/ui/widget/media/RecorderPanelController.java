/*
 * Translucent black panel that shows a recording progress bar with labels for the current and
 * total time. init inflates the layout, sets the background colour and alpha, and binds the three
 * views. The public setters only forward their values to those views.
 */
package meng.bao.show.cc.cshl.ui.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.utils.tools.ViewToSetAlpha;

/**
 * 用于控制播放和录制的面板
 * 
 */
public class RecorderPanelController extends FrameLayout {
	public static final String TAG = RecorderPanelController.class
			.getSimpleName();

	private TextView tvTotalTime;
	private TextView tvCurrentTime;
	private SeekBar sbProgress;
	private int mProgressMax = 180;
	private int mVolumeMax = 100;
	private Context mContext;

	public RecorderPanelController(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		init();
	}

	public RecorderPanelController(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public void setProgress(int progress) {
		sbProgress.setProgress(progress);
	}

	public void setTotalTimeText(String text) {
		tvTotalTime.setText(text);
	}

	public void setCurrentTimeText(String text) {
		tvCurrentTime.setText(text);
	}

	/**
	 * 重置当前控制器
	 */
	public void reset() {
		sbProgress.setProgress(0);
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.custom_recorder_controller_view, this, false);
		this.addView(view);
		setBackgroundColor(getResources().getColor(R.color.black));
		// Passes 150 to ViewToSetAlpha.setAlpa, applied on top of the black background set just
		// before.
		ViewToSetAlpha.setAlpa(this, 150);

		sbProgress = (SeekBar) view.findViewById(R.id.sb_progress);
		tvTotalTime = (TextView) view.findViewById(R.id.tv_total_time);
		tvCurrentTime = (TextView) view.findViewById(R.id.tv_current_time);
		// The progress range is 0 to 180; SeekBar clamps any value passed to setProgress into this
		// range, and reset returns it to 0.
		sbProgress.setMax(mProgressMax);

	}

	public interface IOnRecordControllerListener {

		void play();

		void pause();

		void stop();

		void end();

		void reset();
	}

}
