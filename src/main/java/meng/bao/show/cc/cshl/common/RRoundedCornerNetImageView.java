/*
 * A subclass that adds nothing: all three constructors pass straight through, so it draws exactly
 * like RoundedCornerNetImageView, including the clipped corners.
 */
package meng.bao.show.cc.cshl.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same rounded-corner network image, under the name the buy dialog's layout uses.
 */
public class RRoundedCornerNetImageView extends RoundedCornerNetImageView {

	public RRoundedCornerNetImageView(Context context) {
		super(context);
	}

	public RRoundedCornerNetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RRoundedCornerNetImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
