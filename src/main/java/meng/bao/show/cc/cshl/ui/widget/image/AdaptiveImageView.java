/*
 * Resizes an ImageView after normal measuring so it matches an aspect ratio, keeping either the
 * measured height or the measured width. The ratio comes from a styled attribute, or from the
 * drawable's minimum width over height when that attribute is 0. With no drawable, or with a mode
 * other than "0" or "1", the measurement from super stands.
 */
package meng.bao.show.cc.cshl.ui.widget.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;

/**
 * 自适应图片的方式由样式属性指定<br />
 * 0：高度不变，自适应宽度 1：宽度不变，自适应高度<br />
 */
public class AdaptiveImageView extends ImageView
{
    private final static String TAG = AdaptiveImageView.class.getSimpleName();
    private Context mContext;
    /**
     * Defaults to VERTICAL for the one-argument constructor, which skips init and never reads
     * attributes.
     */
    private String mAdaptiveType = "1";

    /**
     * Width-over-height ratio from the layout attribute; 0 means use the drawable's own
     * proportions.
     */
    private float mRatio = 0f;

    private static final String VERTICAL = "1";
    private static final String HORIZONTAL = "0";

    public AdaptiveImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        init(attrs);
    }

    public AdaptiveImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    public AdaptiveImageView(Context context)
    {
        super(context);
        mContext = context;
    }

    @SuppressLint("Recycle")
    private void init(AttributeSet attrs)
    {
        // Index 0 of the styleable is read as the mode string and index 1 as the ratio; an empty
        // or missing mode falls back to VERTICAL.
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.AdaptiveImageView);
        mAdaptiveType = a.getString(0);
        if (StringUtil.isEmpty(mAdaptiveType))
        {
            mAdaptiveType = VERTICAL;
        }
        mRatio = a.getFloat(1, 0f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getDrawable();
        if (drawable != null)
        {
            int dw = drawable.getMinimumWidth();
            int dh = drawable.getMinimumHeight();

            float ratio = 0f;
            // For example, a 200x100 drawable gives a ratio of 2.0. In VERTICAL mode a measured
            // width of 300 then yields a height of 150, and in HORIZONTAL mode a measured height
            // of 100 yields a width of 200.
            if (mRatio == 0)
            {
                ratio = (float) dw / (float) dh;
            }
            else
            {
                ratio = mRatio;
            }
            if (mAdaptiveType.equals(HORIZONTAL))// 高度不变
            {
                int height = getMeasuredHeight();
                int width = (int) (height * ratio);
                setMeasuredDimension(width, height);
            }
            else if (mAdaptiveType.equals(VERTICAL))// 宽度不变
            {
                int width = getMeasuredWidth();
                // The int cast truncates, so a width of 301 at ratio 2.0 gives 150, not 151.
                int height = (int) (width / ratio);
                setMeasuredDimension(width, height);
            }
        }
    }

}
