/*
 * Draws a ten-pixel-high strip at the top of the view, filled with a vertical gradient between two
 * colours taken from resources. The strip spans the full screen width.
 */
package meng.bao.show.cc.cshl.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.utils.tools.PreferUtil;
import meng.bao.show.cc.cshl.utils.tools.ScreenUtils;

public class MengDanceListTopRelative extends View{

	private Context mContext;
	private Paint mPaint;
	private LinearGradient mLinearGradient;
	
	public MengDanceListTopRelative(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public MengDanceListTopRelative(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MengDanceListTopRelative(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context mContext) {
		this.mContext = mContext;
		// The gradient runs from y 0 to y 10, matching the drawn rectangle. Null positions spread
		// the two colours evenly, and CLAMP keeps the end colour beyond that range.
		mLinearGradient = new LinearGradient(0, 0, 0, 10, new int[] {PreferUtil.getColor(R.color.meng_factory_top_linearlayout_start), PreferUtil.getColor(R.color.meng_factory_top_linearlayout_end)}, null, Shader.TileMode.CLAMP);
		mPaint = new Paint();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setShader(mLinearGradient);
		// The width comes from the screen, so the strip ignores the view's measured width and any
		// padding.
		canvas.drawRect(0, 0, ScreenUtils.getScreenWidth(mContext), 10, mPaint);
	}

}
