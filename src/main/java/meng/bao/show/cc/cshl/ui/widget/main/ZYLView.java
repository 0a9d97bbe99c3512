/*
 * A camera overlay panel inflated from one layout, with buttons for the camera, for local content
 * and for exit. One shared click listener sends each view's id to a single ZYLViewClickListener.
 * It is also set on the inflated root view, so a tap on the root reports exit as well, provided
 * the root has the zyl_container id.
 */
package meng.bao.show.cc.cshl.ui.widget.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import meng.bao.show.cc.cshl.R;

/**
 * 摄像头界面
 */
public class ZYLView extends FrameLayout {

    private Context mContext;
    private ImageButton ibExit;
    private Button btnCamera;
    private Button btnLocal;

    public ZYLView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ZYLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ZYLView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * The layout is inflated against this view but not attached, so its root keeps the layout
     * params given in its XML when addView adds it.
     */
    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_camera_video_view, this, false);
        addView(view);
        ibExit = (ImageButton) view.findViewById(R.id.ib_exit);
        btnCamera = (Button) view.findViewById(R.id.btn_camera);
        btnLocal = (Button) view.findViewById(R.id.btn_local);
        view.setOnClickListener(mOnClickListener);
        ibExit.setOnClickListener(mOnClickListener);
        btnCamera.setOnClickListener(mOnClickListener);
        btnLocal.setOnClickListener(mOnClickListener);
    }

    /**
     * Both the zyl_container case and the exit button call clickExit. Ids not in the switch are
     * ignored, as are all clicks while no listener is set.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_camera:
                    if (mListener != null)
                        mListener.clickCamera();
                    break;
                case R.id.zyl_container:
                    if (mListener != null)
                        mListener.clickExit();
                    break;
                case R.id.btn_local:
                    if (mListener != null)
                        mListener.clickLocal();
                    break;
                case R.id.ib_exit:
                    if (mListener != null)
                        mListener.clickExit();
                    break;
            }
        }
    };

    /**
     * Holds a single listener: a new call replaces the old one, and null turns the callbacks off.
     */
    public void setZYLViewClickListener(ZYLViewClickListener listener) {
        this.mListener = listener;
    }

    private ZYLViewClickListener mListener;

    public interface ZYLViewClickListener {
        public void clickCamera();

        public void clickLocal();

        public void clickExit();
    }
}
