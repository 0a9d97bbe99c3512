/*
 * A countdown label. setTimes loads hours, minutes and seconds, and beginRun starts a tick that
 * repeats once a second on the view's message queue. Each tick subtracts one second, shows the
 * time after a localized prefix and calls the listener when the display reaches zero. setTimes
 * must come before beginRun, since a tick that reaches zero calls the listener stored there.
 */
package meng.bao.show.cc.cshl.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.utils.tools.PreferUtil;
import meng.bao.show.cc.cshl.utils.tools.TextUtil;

/**
 * <p/>
 * <p/>
 * 定时器textview
 */

public class TimerTextView extends TextView implements Runnable {
    private Context mContext;
    private static String TAG = TimerTextView.class.getSimpleName();
    private long msecond;
    private long mhour;
    private long mmin;

    private boolean run = false;
    private TimeOverLinstener mlLinstener;

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Expects at least three entries, in the order hour, minute, second.
     */
    public void setTimes(long[] times, TimeOverLinstener linstener) {
        this.mlLinstener = linstener;
        mhour = times[0];
        mmin = times[1];
        msecond = times[2];
    }

    /**
     * Subtracts one second with borrowing; for example 01:00:00 becomes 00:59:59, and going below
     * 00:00:00 wraps to 23:59:59.
     */
    private void ComputeTime() {
        msecond--;
        if (msecond < 0) {
            mmin--;
            msecond = 59;
            if (mmin < 0) {
                mmin = 59;
                mhour--;
                if (mhour < 0) {
                    mhour = 23;
                }
            }
        }
    }

    public boolean isRun() {
        return run;
    }

    /**
     * Removing pending callbacks first keeps repeated calls from running two tick chains. The
     * first tick runs at once, so a start of 00:00:01 shows 00:00:00 and fires timeOver
     * immediately.
     */
    public void beginRun() {
        run = true;
        removeCallbacks(this);
        run();
    }

    /**
     * Only clears the flag; the tick already posted sees it, removes callbacks and posts no
     * further tick.
     */
    public void stopRun() {
        run = false;
    }

    @Override
    public void run() {
        if (run) {
            ComputeTime();
            String strTime = "";

            String mhours = mhour <= 9 ? "0" + mhour : String.valueOf(mhour);
            String mmins = mmin <= 9 ? "0" + mmin : String.valueOf(mmin);
            String mseconds = msecond <= 9 ? "0" + msecond : String.valueOf(msecond);

            strTime = "  " + mhours + "  :  " + mmins + "  :  " + mseconds + " ";
            String overTime = mhours + mmins + mseconds;
            // Ticking continues after timeOver unless stopRun is called, so the next tick shows
            // 23:59:59.
            if (overTime.equals("000000")) {
                mlLinstener.timeOver();
            }
            setText(PreferUtil.getString(R.string.preferenexercise_countdown) + strTime);

            TextUtil.chronometerAlter(this, null);

            postDelayed(this, 1000);
        } else {
            removeCallbacks(this);
        }
    }

    public interface TimeOverLinstener {
        /**
         * 倒计时结束监听器
         */
        void timeOver();
    }
}
