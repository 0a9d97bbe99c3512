/*
 * A horizontally scrolling strip of Indicator title views, one per SCTitleBean, kept in a
 * LinearLayout inside this HorizontalScrollView. setData makes the pool of Indicator instances
 * match the list size, fills and re-attaches them, then selects the first entry. Selecting an
 * entry, by click or by setSelectID, recolours the strip, shows only that entry's marker and
 * scrolls so the entry sits near the middle of the screen. Only clicks and setData's first
 * selection notify the listener; setSelectID does not.
 */
package meng.bao.show.cc.cshl.ui.widget.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.model.sc.SCTitleBean;

/**
 * 自定义水平滚动title指示条
 */
public class ViewPagerIndicator extends HorizontalScrollView {
    private Context mContext;
    private LinearLayout llContainer;
    private static final String TAG = ViewPagerIndicator.class.getSimpleName();
    private List<SCTitleBean> mList;
    /**
     * A pool of Indicator views reused across setData calls. The first lenght entries are the ones
     * currently shown, each tagged with its position.
     */
    private List<Indicator> mIndicatorList;
    /**
     * Starts as the number of Indicators created in init. After setData it holds the size of the
     * most recent list, and the next setData compares against it.
     */
    private int mCacheSize = 5;
    int mScreenWidth;

    public interface IOnViewPagerIndicatorClick {
        public void click(int index);
    }


    private IOnViewPagerIndicatorClick mListener;

    public ViewPagerIndicator(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    /**
     * Reads the position from the Integer tag set in setData, so it only works for the Indicator
     * views created by this class.
     */
    private View.OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Indicator tv = (Indicator) v;
            int index = (int) tv.getTag();
            scrollToCenter(index);
            if (mListener != null)
                mListener.click(index);
        }
    };

    /**
     * Works out the scroll target: the summed measured widths of the entries before index, plus
     * half the selected entry's width, minus half the screen width. For example, with entries
     * 120px wide, index 5 and a 720px screen, that gives 600 + 60 - 360 = 300. Along the way every
     * entry is reset to black with its marker hidden, and only the selected one is recoloured.
     */
    private void scrollToCenter(int index) {
        int position = 0;
        for (int i = 0; i < mList.size(); i++) {
            Indicator view = mIndicatorList.get(i);
            if (i < index)
                position += view.getMeasuredWidth();
            view.setTextColor(getResources().getColor(R.color.black));
            view.setIndicatorVisible(View.INVISIBLE);
        }
        Indicator tv = mIndicatorList.get(index);
        tv.setIndicatorVisible(View.VISIBLE);
        tv.setTextColor(getResources().getColor(R.color.app_theme));
        position += tv.getMeasuredWidth() / 2;
        // The vertical coordinate stays 0 because only horizontal scrolling applies.
        this.smoothScrollTo(position - mScreenWidth / 2, 0);
    }

    /**
     * The LinearLayout is the scroll view's single child and holds all the indicators. The screen
     * width is read once here and is later used to centre the selected entry.
     */
    private void init() {
        this.setBackgroundResource(R.color.white);
        this.setHorizontalScrollBarEnabled(false);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        llContainer = new LinearLayout(mContext);
        llContainer.setLayoutParams(params);
        llContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(llContainer);
        // 屏幕宽
        mScreenWidth = this.mContext.getResources().getDisplayMetrics().widthPixels;
        mIndicatorList = new ArrayList<>();
        for (int i = 0; i < mCacheSize; i++) {
            Indicator indicator = new Indicator(mContext);
            mIndicatorList.add(indicator);
        }
    }

    /**
     * The pool is grown or shrunk against the previous size before it is read by index, so the
     * fill loop below can call get(i) for every position in the new list.
     */
    public void setData(List<SCTitleBean> list) {
        mList = list;
        int lenght = mList.size();
        if (lenght > mCacheSize) {
            for (int j = mCacheSize - 1; j < lenght; j++) {
                Indicator tv = new Indicator(mContext);
                mIndicatorList.add(tv);
            }
        } else if (lenght < mCacheSize) {
            for (int j = mCacheSize - 1; j > lenght - 1; j--) {
                mIndicatorList.remove(j);
            }
        }
        mCacheSize = lenght;
        // reused indicators may still be attached from an earlier call
        llContainer.removeAllViews();
        for (int i = 0; i < lenght; i++) {
            Indicator tv = mIndicatorList.get(i);
            tv.setTitle(mList.get(i).getTitle());
            tv.setTag(i);
            tv.setOnClickListener(mClickListener);
            tv.setIndicatorVisible(View.INVISIBLE);
            llContainer.addView(tv);
        }
        // Selects entry 0 through the same click path as a tap, so a listener registered before
        // setData is told that index 0 is selected.
        if (lenght > 0)
            mClickListener.onClick(llContainer.getChildAt(0));
    }

    /**
     * Only changes the highlight and scroll position; the listener is not called. Use it to follow
     * page changes made elsewhere.
     */
    public void setSelectID(int index) {
        scrollToCenter(index);
    }

    public void setOnViewPagerIndicator(IOnViewPagerIndicatorClick listener) {
        mListener = listener;
    }
}
