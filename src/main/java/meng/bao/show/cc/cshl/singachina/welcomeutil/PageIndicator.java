/*
 * Contract for a ViewPager page indicator that gets page-change callbacks, selects pages, forwards
 * callbacks to another listener and refreshes when data changes.
 */
package meng.bao.show.cc.cshl.singachina.welcomeutil;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    public void setViewPager(ViewPager view);

    public void setViewPager(ViewPager view, int initialPosition);

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    public void notifyDataSetChanged();
}
