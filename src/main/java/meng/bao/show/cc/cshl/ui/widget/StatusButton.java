/*
 * A button that shows one of three looks, each made of a background drawable, a text and a text
 * colour, chosen by setStatus. A tap reports the current status to a listener. When the button is
 * inflated with an AttributeSet, the looks come from XML attributes; init then applies the first
 * status and installs the click handler. Clicking never changes the status itself, so the listener
 * must call setStatus to move between looks.
 */
package meng.bao.show.cc.cshl.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import meng.bao.show.cc.cshl.R;

/**
 * <p/>
 * <p/>
 * 自定义变色按钮
 */

public class StatusButton extends Button {

    public static final int STATUS_ONE = 1;

    public static final int STATUS_TWO = 2;

    public static final int STATUS_THREE = 3;

    private Context mContext;

    private OnStatusButtonClickListener mListener;

    private Drawable mDrawableOne;  //第一种状态下的背景图片

    private Drawable mDrawableTwo;  //第二种状态下的背景图片

    private Drawable mDrawableThree;  //第三种状态下的背景图片

    private String mTextOne;        //第一种状态下的文字描述

    private String mTextTwo;        //第二种状态下的文字描述

    private String mTextThree;      //第三种状态下的文字描述

    private int mColorOne;          //第一种状态下的文字颜色

    private int mColorTwo;          //第二种状态下的文字颜色

    private int mColorThree;        //第三种状态下的文字颜色

    /**
     * Holds whatever int was last passed to setStatus, even values outside 1 to 3; this is the
     * value handed to the click listener.
     */
    private int mCurrentStatus;     //当前状态

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a listener a click does nothing; the status is passed as stored.
            if (mListener != null)
                mListener.click(mCurrentStatus);
        }
    };

    /**
     * No attributes are read here, so every drawable and text starts null and every colour 0 until
     * setters and setStatus supply them.
     */
    public StatusButton(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public StatusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttr(attrs);
        init();
    }

    public StatusButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initAttr(attrs);
        init();
    }

    /**
     * Reads the StatusButton styleable by raw index: drawables at 0 to 2, texts at 6 to 8 and
     * colours at 9 to 11, with colour 0 when an attribute is absent. The array is recycled only
     * after every value is copied out.
     */
    private void initAttr(AttributeSet attr) {
        TypedArray ta = mContext.obtainStyledAttributes(attr, R.styleable.StatusButton);
        mDrawableOne = ta.getDrawable(0);
        mDrawableTwo = ta.getDrawable(1);
        mDrawableThree = ta.getDrawable(2);
        mTextOne = ta.getString(6);
        mTextTwo = ta.getString(7);
        mTextThree = ta.getString(8);
        mColorOne = ta.getColor(9, 0x00000000);
        mColorTwo = ta.getColor(10, 0x00000000);
        mColorThree = ta.getColor(11, 0x00000000);
        ta.recycle();
    }

    private void init() {
        // Runs after initAttr in the attribute constructors, so the first look uses the XML
        // values.
        setStatus(STATUS_ONE);
        setOnClickListener(mOnClickListener);
    }

    public void setOnStatusButtonClickListener(OnStatusButtonClickListener listener) {
        mListener = listener;
    }

    /**
     * The text setters only store the value; it appears on screen at the next setStatus call for
     * that state.
     */
    public void setTextOne(String text) {
        mTextOne = text;
    }

    public void setTextTwo(String text) {
        mTextTwo = text;
    }

    public void setTextThree(String text) {
        mTextThree = text;
    }

    /**
     * A status other than the three constants matches no case, so the look stays as it was while
     * mCurrentStatus still takes the new value. Example: setStatus(5) after STATUS_TWO keeps the
     * second look, but later clicks report 5.
     */
    public void setStatus(int status) {
        switch (status) {
            case STATUS_ONE:
                setBackgroundDrawable(mDrawableOne);
                setText(mTextOne);
                setTextColor(mColorOne);
                break;
            case STATUS_TWO:
                setBackgroundDrawable(mDrawableTwo);
                setText(mTextTwo);
                setTextColor(mColorTwo);
                break;
            case STATUS_THREE:
                setBackgroundDrawable(mDrawableThree);
                setText(mTextThree);
                setTextColor(mColorThree);
                break;
        }
        mCurrentStatus = status;
    }

    public interface OnStatusButtonClickListener {
        void click(int status);
    }
}
