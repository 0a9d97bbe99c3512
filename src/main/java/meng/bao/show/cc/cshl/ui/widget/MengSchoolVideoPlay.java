/*
 * Compound view for a school video row. It inflates a layout with three buttons and hands them out
 * through getters; callers attach every behaviour.
 */
package meng.bao.show.cc.cshl.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import meng.bao.show.cc.cshl.R;

public class MengSchoolVideoPlay extends LinearLayout {

	private Button down;

	private Button downing;

	private Button btnPlay;

	@SuppressLint("NewApi")
	public MengSchoolVideoPlay(Context context, AttributeSet attrs, int defStyle) {
		// defStyle is not forwarded; only context and attrs reach the parent.
		super(context, attrs);
		init(context);
	}

	public MengSchoolVideoPlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MengSchoolVideoPlay(Context context) {
		super(context);
		init(context);
	}

	private void init(Context mContext) {

		// Inflating without a parent drops the root's own layout parameters. The root is then
		// added as the only child with default LinearLayout parameters.
		View mView = LayoutInflater.from(mContext).inflate(R.layout.mengschoolvideoplay, null);
		down = (Button) mView.findViewById(R.id.school_videorecomment_listchild_down);
		downing = (Button) mView.findViewById(R.id.school_videorecomment_listchild_downing);
		btnPlay = (Button) mView.findViewById(R.id.school_videorecomment_listchild_play);
		addView(mView);

	}

	public Button getDown() {
		return down;
	}

	public Button getDowning() {
		return downing;
	}

	public Button getBtnPlay() {
		return btnPlay;
	}

 

}
