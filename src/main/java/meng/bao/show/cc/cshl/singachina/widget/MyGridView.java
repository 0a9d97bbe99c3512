/*
 * Makes a GridView report the full height of all its rows instead of the height its parent offers,
 * so it can be laid out inside a scrolling parent without scrolling itself. Only the height spec
 * is replaced; the width spec passes through unchanged.
 */
package meng.bao.show.cc.cshl.singachina.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that does not scroll by itself: it takes the full height of all its rows, so it can sit
 * inside a ScrollView below other content.
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a MeasureSpec can carry, so every row is measured and counted.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // With an AT_MOST height, GridView's onMeasure sizes itself to its rows up to that cap
        // instead of taking the parent's bound.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
