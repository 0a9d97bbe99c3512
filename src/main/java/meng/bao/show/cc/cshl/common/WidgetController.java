/*
 * Positions a view through its margins, which only move it in parents that lay out children from
 * their top-left corner using margins.
 */
package meng.bao.show.cc.cshl.common;

import android.view.View;
import android.view.ViewGroup;

/**
 * Places views by code.
 */
public class WidgetController {

	/**
	 * Moves the view to (x, y) inside its parent by setting its left and top margins.
	 */
	public static void setLayout(View view, int x, int y) {
		// The cast throws ClassCastException if the parent's LayoutParams do not extend
		// MarginLayoutParams; setLayoutParams then requests a new layout.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.leftMargin = x;
		params.topMargin = y;
		view.setLayoutParams(params);
	}
}
