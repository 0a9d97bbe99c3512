/*
 * A frame layout holding one SurfaceView whose holder events are relayed to the single callback
 * given through addCallback. setAspectRatio stores the video's width over height and requests
 * layout, and onMeasure then shrinks one dimension so the view matches that ratio.
 */
package meng.bao.show.cc.cshl.ui.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class VideoPreview extends FrameLayout {
    private static final float MAX_ASPECT_RATIO_DEFORMATION_FRACTION = 0.01f;
    private Context mContext;
    private float videoAspectRatio;
    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mSurfaceView;

    public VideoPreview(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public VideoPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public VideoPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        mSurfaceView = new SurfaceView(mContext);
        addView(mSurfaceView);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.setKeepScreenOn(true);
        mSurfaceHolder.addCallback(mCallback);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    /**
     * Only one callback is kept, and a later call replaces the earlier one.
     */
    public void addCallback(SurfaceHolder.Callback mCallback2) {
        this.mCallback2 = mCallback2;
    }

    /**
     * Layout is requested only when the ratio actually changes.
     */
    public void setAspectRatio(float widthHeightRatio) {
        if (this.videoAspectRatio != widthHeightRatio) {
            this.videoAspectRatio = widthHeightRatio;
            requestLayout();
        }

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A ratio of 0 means none has been set, so the normal measure stands. Example: a 1080x1080
        // view (1.0) with a 16:9 video (1.778) gives a deformation of 0.778, so height becomes
        // 1080/1.778 = 607; a 0.5625 video gives -0.4375, so width becomes 1080*0.5625 = 607.
        // Differences within 1% keep the measured size.
        if (this.videoAspectRatio != 0.0F) {
            int width = this.getMeasuredWidth();
            int height = this.getMeasuredHeight();
            float viewAspectRatio = (float) width / (float) height;
            float aspectDeformation = this.videoAspectRatio / viewAspectRatio - 1.0F;
            if (!(Math.abs(aspectDeformation) <= 0.01F)) {
                if (aspectDeformation > 0.0F) {
                    height = (int) ((float) width / this.videoAspectRatio);
                } else {
                    width = (int) ((float) height * this.videoAspectRatio);
                }

                // Remeasures with exact sizes so the surface child is laid out at the corrected
                // size.
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }

    }

    private SurfaceHolder.Callback mCallback2;
    /**
     * Each event is forwarded only if a callback is registered, so events before addCallback are
     * dropped.
     */
    private SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mCallback2 != null) {
                mCallback2.surfaceDestroyed(holder);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mCallback2 != null) {
                mCallback2.surfaceCreated(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (mCallback2 != null) {
                mCallback2.surfaceChanged(holder, format, width, height);
            }
        }
    };
}
