/*
 * Compound view for a dance video row. It inflates a layout holding several buttons and a round
 * progress bar, then hands them out through getters so the owning list can attach listeners and
 * update progress. hideDeleteBtn is the only behaviour of its own.
 */
package meng.bao.show.cc.cshl.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import meng.bao.show.cc.cshl.R;

public class MengGCDanceVideoPlay extends LinearLayout {

	private Button down;

	private Button delete;

	private Button stop;

	private RoundProgressBar progressBar;

	private Button btnPlay;

	public MengGCDanceVideoPlay(Context context, AttributeSet attrs, int defStyle) {
		// Only context and attrs reach the parent constructor, so defStyle is not applied.
		super(context, attrs);
		init(context);
	}

	public MengGCDanceVideoPlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MengGCDanceVideoPlay(Context context) {
		super(context);
		init(context);
	}

	private void init(Context mContext) {

		// Inflating with a null parent drops the layout root's own layout parameters. addView then
		// adds the root as the only child with default LinearLayout parameters.
		View mView = LayoutInflater.from(mContext).inflate(R.layout.menggcdancevideoplay, null);
		down = (Button) mView.findViewById(R.id.dance_videolist_playdown);
		delete = (Button) mView.findViewById(R.id.dance_videolist_delete);
		stop = (Button) mView.findViewById(R.id.dance_videolist_zanting);
		progressBar = (RoundProgressBar) mView.findViewById(R.id.dance_videolist_progressbar);
		btnPlay = (Button) mView.findViewById(R.id.btn_play);
		addView(mView);

	}

	public void hideDeleteBtn(){
		// INVISIBLE keeps the button's space, so the other controls do not shift.
		delete.setVisibility(View.INVISIBLE);
	}
	
	public RoundProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(RoundProgressBar progressBar) {
		// The setters only replace the stored reference. The views added in init stay in the
		// layout and on screen.
		this.progressBar = progressBar;
	}

	public Button getStop() {
		return stop;
	}

	public void setStop(Button stop) {
		this.stop = stop;
	}

	public Button getDown() {
		return down;
	}

	public void setDown(Button down) {
		this.down = down;
	}

	public Button getDelete() {
		return delete;
	}

	public void setDelete(Button delete) {
		this.delete = delete;
	}

	public Button getBtnPlay() {
		return btnPlay;
	}

	public void setBtnPlay(Button btnPlay) {
		this.btnPlay = btnPlay;
	}
 

}
