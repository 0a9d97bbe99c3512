/*
 * Holds one static CreateFlip. init builds a new one, replacing any earlier instance, and
 * getCreateFlip returns it, or null before the first init.
 */
package meng.bao.show.cc.cshl.singachina.action;

import android.content.Context;
import android.hardware.Camera;
import android.widget.ProgressBar;

public class MyCreateFlip {
    private static CreateFlip mCreateFlip;

    private MyCreateFlip() {

    }
    public static void init(Context mContext, ProgressBar mProgress_bar, boolean mUseFront, Camera mCamera) {
        mCreateFlip = new CreateFlip(mContext, mProgress_bar, mUseFront, mCamera);
    }

    public static CreateFlip getCreateFlip() {
        return mCreateFlip;
    }
}
