/*
 * A bottom tab bar with four text tabs and a camera button, inflated from one layout. Tapping a
 * tab's container re-highlights the tabs through refreshUI and then notifies an
 * IOnTabNavigationItemClickListener. The camera button notifies the listener but does not change
 * the highlight. Icons for the normal and selected state of each tab are built once in init and
 * stored in a string-keyed map, which refreshUI reads on every selection change.
 */
package meng.bao.show.cc.cshl.ui.widget.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.util.HashMap;
import java.util.Map;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.utils.BitmapUtil;

/**
 * 标签导航条
 */
public class TabNavigation extends FrameLayout {

    private Context mContext;
    private Button btnGC;
    private Button btnSC;
    private Button btnXT;
    private Button btnJG;
    private ImageButton ibCamera;
    /**
     * The tabs take clicks through these container views, not through the buttons. The buttons
     * only show the icon and text.
     */
    private View vGCContainer;
    private View vJGContainer;
    private View vSCContainer;
    private View vXTContainer;
    /**
     * Keys follow the pattern "<tab>" for the normal icon and "<tab>_selected" for the highlighted
     * one. refreshUI looks them up by these exact strings, so a misspelled key would give null and
     * no icon.
     */
    private Map<String, Drawable> mMap;

    public TabNavigation(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public TabNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }


    /**
     * The views must be looked up and the map filled before refreshUI runs at the end, because it
     * reads both.
     */
    private void init() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_tab_navigation_view, this, false);
        view.setLayoutParams(params);
        addView(view);
        btnGC = (Button) view.findViewById(R.id.btn_gc);
        vGCContainer = view.findViewById(R.id.fl_gc_container);
        btnSC = (Button) view.findViewById(R.id.btn_sc);
        vSCContainer = view.findViewById(R.id.fl_sc_container);
        btnXT = (Button) view.findViewById(R.id.btn_xt);
        vXTContainer = view.findViewById(R.id.fl_xt_container);
        btnJG = (Button) view.findViewById(R.id.btn_jg);
        vJGContainer = view.findViewById(R.id.fl_jg_container);
        ibCamera = (ImageButton) view.findViewById(R.id.ib_camera);
        vGCContainer.setOnClickListener(mClickListener);
        vSCContainer.setOnClickListener(mClickListener);
        vJGContainer.setOnClickListener(mClickListener);
        vXTContainer.setOnClickListener(mClickListener);
        ibCamera.setOnClickListener(mClickListener);
        // setCompoundDrawables draws each drawable at its own bounds rather than its intrinsic
        // size. That is why the tab icons come from BitmapUtil.getCompoundDrawable and not
        // straight from resources.
        mMap = new HashMap<>();
        mMap.put("gc", BitmapUtil.getCompoundDrawable(R.drawable.tab_gc_icon, mContext));
        mMap.put("gc_selected", BitmapUtil.getCompoundDrawable(R.drawable.tab_gc_selected_icon, mContext));
        mMap.put("sc", BitmapUtil.getCompoundDrawable(R.drawable.tab_sc_icon, mContext));
        mMap.put("sc_selected", BitmapUtil.getCompoundDrawable(R.drawable.tab_sc_selected_icon, mContext));
        mMap.put("xt", BitmapUtil.getCompoundDrawable(R.drawable.tab_xt_icon, mContext));
        mMap.put("xt_selected", BitmapUtil.getCompoundDrawable(R.drawable.tab_xt_selected_icon, mContext));
        mMap.put("jg", BitmapUtil.getCompoundDrawable(R.drawable.tab_jg_icon, mContext));
        mMap.put("jg_selected", BitmapUtil.getCompoundDrawable(R.drawable.tab_jg_selected_icon, mContext));
        mMap.put("camera", getResources().getDrawable(R.drawable.tab_camera_icon));
        mMap.put("camera_selected", getResources().getDrawable(R.drawable.tab_camera_selected_icon));
        // Starts with the SC tab highlighted without notifying the listener, since no listener can
        // be set yet during construction.
        refreshUI(R.id.btn_sc);
    }

    /**
     * Holds a single listener. A later call replaces it, and null disables notifications.
     */
    public void setOnTabNavigationItemClickListener(IOnTabNavigationItemClickListener listener) {
        mListener = listener;
    }

    private IOnTabNavigationItemClickListener mListener;

    /**
     * Each tab's UI is updated before the listener runs, so the listener already sees the new
     * highlight. The camera case skips refreshUI, so the highlighted tab stays put when the camera
     * is tapped.
     */
    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.fl_sc_container:
                    refreshUI(R.id.btn_sc);
                    if (mListener != null)
                        mListener.clickSC();
                    break;
                case R.id.fl_gc_container:
                    refreshUI(R.id.btn_gc);
                    if (mListener != null)
                        mListener.clickGC();
                    break;
                case R.id.fl_xt_container:
                    refreshUI(R.id.btn_xt);
                    if (mListener != null)
                        mListener.clickXT();
                    break;
                case R.id.fl_jg_container:
                    refreshUI(R.id.btn_jg);
                    if (mListener != null)
                        mListener.clickJG();
                    break;
                case R.id.ib_camera:
                    if (mListener != null)
                        mListener.clickCamera();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * All four tabs and the camera are reset to their normal look, then only the one matching the
     * id is highlighted, so exactly one item ends up marked. For example, refreshUI(R.id.btn_gc)
     * first sets sc back to the "sc" icon, then gives gc "gc_selected". An id not in the switch
     * leaves every item unselected.
     */
    private void refreshUI(int id) {
        btnGC.setCompoundDrawables(null, mMap.get("gc"), null, null);
        btnSC.setCompoundDrawables(null, mMap.get("sc"), null, null);
        btnJG.setCompoundDrawables(null, mMap.get("jg"), null, null);
        btnXT.setCompoundDrawables(null, mMap.get("xt"), null, null);
        ibCamera.setBackgroundResource(R.drawable.tab_camera_icon);
        switch (id) {
            case R.id.btn_sc:
                btnSC.setCompoundDrawables(null, mMap.get("sc_selected"), null, null);
                break;
            case R.id.btn_gc:
                btnGC.setCompoundDrawables(null, mMap.get("gc_selected"), null, null);
                break;
            case R.id.btn_xt:
                btnXT.setCompoundDrawables(null, mMap.get("xt_selected"), null, null);
                break;
            case R.id.btn_jg:
                btnJG.setCompoundDrawables(null, mMap.get("jg_selected"), null, null);
                break;
            case R.id.ib_camera:
                ibCamera.setBackgroundResource(R.drawable.tab_camera_selected_icon);
                break;
        }
    }

    /**
     * One callback per tab plus one for the camera, called on the UI thread from the click
     * listener.
     */
    public interface IOnTabNavigationItemClickListener {
        public void clickSC();

        public void clickGC();

        public void clickXT();

        public void clickJG();

        public void clickCamera();
    }
}
