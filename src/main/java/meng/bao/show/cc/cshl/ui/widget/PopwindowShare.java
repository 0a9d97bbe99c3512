/*
 * Bottom share sheet for a show-square item. It offers WBShare, two WXShare variants, a clipboard
 * copy and cancel. getInstance keeps one window for the whole process, built with the first
 * context it is given. show records the item and its image view before the window appears, and
 * each share option reads them when clicked, so show must run before any option is tapped. Every
 * option dismisses the window after acting.
 */
package meng.bao.show.cc.cshl.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.model.showsquare.MengShowSquareGridAttr;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.ui.widget.image.RoundImageView;
import meng.bao.show.cc.cshl.utils.tools.PicFactoryUtils;
import meng.bao.show.cc.cshl.utils.tools.PreferUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

public class PopwindowShare extends PopupWindow implements View.OnClickListener {

    /**
     * Static cache for getInstance. It holds the window built with the first caller's context.
     */
    private static PopwindowShare mPopwindowShare;
    private Context mContext;

    private MengShowSquareGridAttr attr;
    private ImageView mImageView;

    public PopwindowShare(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PopwindowShare(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PopwindowShare(Context context) {
        super(context);
        init(context);
    }

    public static PopwindowShare getInstance(Context context) {
        // Only the first call creates the window. Contexts passed on later calls are ignored.
        if (mPopwindowShare == null) {
            mPopwindowShare = new PopwindowShare(context);
        }
        return mPopwindowShare;
    }

    private void init(Context mContext) {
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
        setOutsideTouchable(true);
        setFocusable(true);
        // A transparent colour drawable is set as the background so that, together with
        // setOutsideTouchable, taps outside the window can dismiss it.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        // The window is full width, with a fixed height from the popwindowshare_height dimension.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(PreferUtil.getDimension(R.dimen.popwindowshare_height));
        setAnimationStyle(R.style.PopWindowShareStyle);
    }

    public void show(View mView, MengShowSquareGridAttr mssgData, ImageView mImageView) {
        // attr and mImageView are overwritten on every show, so clicks always use the item shown
        // last.
        this.mImageView = mImageView;
        attr = mssgData;
        // Anchored at the bottom centre of the window that holds mView, with no offset.
        showAtLocation(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_wbimage:
                MengApp.getInstance().getShareManager()
                        .WBShare(attr.getTitle(), "", attr.getUserName(), attr.getShareUrl(),
                                factoryBit(mImageView));
                dismiss();
                break;
            case R.id.share_wxfimage:
                // The two WXShare calls differ in the flag and in the third argument: the true
                // call passes the user name, and the false call passes the title.
                MengApp.getInstance().getShareManager()
                        .WXShare(true, attr.getShareUrl(), attr.getUserName(), attr.getTitle(),
                                attr.getUserName(), factoryBit(mImageView));
                dismiss();
                break;
            case R.id.share_wxsimage:
                MengApp.getInstance().getShareManager()
                        .WXShare(false, attr.getShareUrl(), attr.getTitle(), attr.getTitle(),
                                attr.getUserName(), factoryBit(mImageView));
                dismiss();
                break;
            case R.id.share_copyimage:
                put();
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
     * 将数据加入剪贴板<br>
     * **/
    @SuppressWarnings("deprecation")
    private void put() {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) mContext
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the tag, then the user name, a "#" and the share URL. For example,
        // user name A and URL u give "#萌宝秀#A#u".
        cmb.setText("#萌宝秀#" + attr.getUserName() + "#" + attr.getShareUrl());
    }
    
    /**
     * 图片拷贝<br>
     *
     * @param imageURL
     * @return
     * **/
    private synchronized Bitmap factoryBit( ImageView imageURL) {
        // Turning the drawing cache on lets getDrawingCache render the view's current picture. If
        // it yields null, the logo resource is used instead. The method is synchronized, so two
        // calls cannot toggle the view's cache at the same time.
        imageURL.setDrawingCacheEnabled(true);
        Bitmap bitmap = imageURL.getDrawingCache();
        Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.logo);
        if (bitmap == null)
            bitmap = thumb;
        // The bitmap is compressed before the cache is turned off, because turning the cache off
        // releases the cached bitmap.
        bitmap = PicFactoryUtils.comp(bitmap);
        imageURL.setDrawingCacheEnabled(false);
        return bitmap;
    }
}
