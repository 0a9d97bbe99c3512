/*
 * Bottom-anchored share sheet: show stores a page URL and thumbnail, then each button tap hands
 * that pair to the app's share manager (WBShare, or WXShare with a true or false first argument)
 * or copies a tagged text to the clipboard, and then dismisses the sheet. getInstance keeps a
 * single shared popup, so every tap works from whatever URL and bitmap the most recent show call
 * stored.
 */
package meng.bao.show.cc.cshl.ui.activity.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.model.OrganizationRecommend;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.ui.widget.image.RoundImageView;
import meng.bao.show.cc.cshl.utils.tools.PreferUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

public class WebBannerShare extends PopupWindow implements View.OnClickListener {
    private static String TAG = WebBannerShare.class.getSimpleName();
    private Context mContext;
    private String mwView;
    /**
     * Thumbnail passed unchanged to both WBShare and WXShare; it is replaced on every show call.
     */
    private Bitmap thumb;
    private OrganizationRecommend oRecommend;

    /**
     * Lazily created shared popup, built with the context of whichever caller reaches getInstance
     * first.
     */
    private static WebBannerShare mPopwindowShare;

    /**
     * Fixed title passed to WBShare and wrapped in hash marks in the copied clipboard text.
     */
    private String string = "2015“萌娃也精彩”萌娃模特赛";

    public WebBannerShare(Context context) {
        super(context);
        init(context);
    }

    public WebBannerShare(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebBannerShare(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Creates the popup only on the first call; later calls ignore their context argument and
     * return the existing instance.
     */
    public static WebBannerShare getInstance(Context context){
        if(mPopwindowShare == null)
            mPopwindowShare = new WebBannerShare(context);
        return mPopwindowShare;
    }


    /**
     * All five buttons share this object as their listener, so onClick tells them apart by view
     * id.
     */
    private void init(Context mContext){
        this.mContext = mContext;
        View mView = LayoutInflater.from(mContext).inflate(R.layout.popwindowshare, null);
        Button mCancelBtn = (Button) mView.findViewById(R.id.share_cancel);
        RoundImageView mWBShare = (RoundImageView) mView.findViewById(R.id.share_wbimage);
        RoundImageView mWXFShare = (RoundImageView) mView.findViewById(R.id.share_wxfimage);
        RoundImageView mWXSShare = (RoundImageView) mView.findViewById(R.id.share_wxsimage);
        RoundImageView mCOPYShare = (RoundImageView) mView.findViewById(R.id.share_copyimage);
        mWBShare.setOnClickListener(this);
        mWXFShare.setOnClickListener(this);
        mWXSShare.setOnClickListener(this);
        mCOPYShare.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        setContentView(mView);
        // Outside touches together with focus let a tap outside the sheet, or the back key,
        // dismiss it.
        setOutsideTouchable(true);
        setFocusable(true);

        // A fully transparent but non-null background drawable is what lets PopupWindow react to
        // outside touches on older platform versions, while leaving the layout's own look visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        // Spans the full screen width; the height comes from a fixed dimension resource rather
        // than the content.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(PreferUtil.getDimension(R.dimen.popwindowshare_height));

        setAnimationStyle(R.style.PopWindowShareStyle);
    }

    /**
     * The URL and bitmap must be stored before showing because onClick reads these fields; the
     * sheet is placed at the bottom centre of the window holding mView, with no offset.
     */
    public void show(View mView, String url, Bitmap bitmaps) {
        mwView = url;
        thumb = bitmaps;
        showAtLocation(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.share_wbimage:
                MengApp.getInstance().getShareManager().WBShare(string, "", "",mwView ,thumb);
                dismiss();
                break;
            case R.id.share_wxfimage:
                // The two WXShare buttons differ only in the boolean first argument; the three
                // empty strings are passed the same way for both.
                MengApp.getInstance().getShareManager().WXShare(true, mwView, "", "", "",thumb);
                dismiss();
                break;
            case R.id.share_wxsimage:
                MengApp.getInstance().getShareManager().WXShare(false, mwView, "", "", "",thumb);
                dismiss();
                break;
            case R.id.share_copyimage:
                put();
                // The toast confirms the copy before the sheet closes.
                ToastUtil.show(mContext, "内容已经复制到剪贴板~");
                dismiss();
                break;
            case R.id.share_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Suppression covers the older android.text.ClipboardManager API used below.
     */
    @SuppressWarnings("deprecation")
    private void put() {
        ClipboardManager cmb = (ClipboardManager) mContext
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText("#" + string + "#" + mwView);
    }
}
