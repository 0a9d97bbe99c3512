/*
 * Builds one tab of a horizontal title bar in code: a vertical layout with a padded title TextView
 * and a 2 dp theme-coloured line below it. The caller marks selection by changing the line's
 * visibility and sets the title colour separately.
 */
package meng.bao.show.cc.cshl.ui.widget.main;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import meng.bao.show.cc.cshl.R;

/**
 * 水平title指示条中的一项：上面是标题文字，下面是选中时显示的指示线
 */
public class Indicator extends LinearLayout {

	private TextView tvTitle;
	private View vIndicator;

	public Indicator(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		float density = getResources().getDisplayMetrics().density;
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		tvTitle = new TextView(context);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tvTitle.setGravity(Gravity.CENTER);
		// The 15 dp and 10 dp paddings are converted to pixels and truncated to whole pixels.
		int padH = (int) (15 * density);
		int padV = (int) (10 * density);
		tvTitle.setPadding(padH, padV, padH, padV);
		addView(tvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// 指示线与标题同宽
		vIndicator = new View(context);
		vIndicator.setBackgroundColor(getResources().getColor(R.color.app_theme));
		// The line matches the parent's width inside a layout whose width wraps the title, so it
		// spans the title including its padding.
		addView(vIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (2 * density)));
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	/**
	 * @param visibility View.VISIBLE / View.INVISIBLE / View.GONE
	 */
	public void setIndicatorVisible(int visibility) {
		// INVISIBLE keeps the 2 dp space so the title stays put between states; GONE removes that
		// space.
		vIndicator.setVisibility(visibility);
	}

	public void setTextColor(int color) {
		tvTitle.setTextColor(color);
	}
}
