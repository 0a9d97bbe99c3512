/*
 * Shows the screen reached after a video upload and turns taps on five rows into actions on the
 * single MengGCUploadVideoAttr read from the launching intent under "attr". The actions are
 * opening the player by video ID, sharing through the app-wide share manager, and copying a text
 * to the clipboard. onCreate reads the intent before the rows are wired, because every click
 * branch reads mAttr. Share thumbnails are rebuilt on each tap by factoryBit from the app's
 * temporary preview path, falling back to the launcher icon.
 */
package meng.bao.show.cc.cshl.ui.activity.gc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.RelativeLayout;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.model.factory.MengGCUploadVideoAttr;
import meng.bao.show.cc.cshl.ui.activity.VideoPlayActivity;
import meng.bao.show.cc.cshl.ui.base.ActionBarActivity;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.ui.widget.main.NavigationBar;
import meng.bao.show.cc.cshl.utils.tools.PicFactoryUtils;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

/**
 * 上传成功后的详细内容
 *
 */
public class VideoUploadSuccessActivity extends ActionBarActivity implements
        View.OnClickListener {

    /**
     * Five tappable rows found in init(); all of them use this activity as their click listener,
     * so onClick tells them apart by view id.
     */
    private RelativeLayout mLookBtn;
    private RelativeLayout mShareWbBtn;
    private RelativeLayout mShareWxBtn;
    private RelativeLayout mShareWxsBtn;
    private RelativeLayout mShareCopyBtn;

    /**
     * Upload attributes taken from the intent; stays null if the activity was started without the
     * "attr" extra, and every non-default branch of onClick dereferences it.
     */
    private MengGCUploadVideoAttr mAttr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_upload_success);
        // Fills the inherited context field that put(), factoryBit() and the toasts use.
        mContext = this;

        getDataFromIntent();
        initNavigationBar();
        init();
    }

    /**
     * 初始化导航条
     */
    private void initNavigationBar() {
        setLeftType(NavigationBar.Type.LEFT_BACK);
        setTitle("上传成功");
        setOnNavigationBarItemClickListener(mOnNavigationBarItemClick);
    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // The cast assumes the sender stored a MengGCUploadVideoAttr under "attr";
            // getSerializableExtra gives null when the key is absent.
            mAttr = (MengGCUploadVideoAttr) intent.getSerializableExtra("attr");
        }
    }

    private void init() {
        // 查看刚刚上传的视频
        mLookBtn = (RelativeLayout) findViewById(R.id.menggc_video_upload_success_upload_layout);
        // 微博分享
        mShareWbBtn = (RelativeLayout) findViewById(R.id.video_upload_success_share_wb);
        // 微信分享
        mShareWxBtn = (RelativeLayout) findViewById(R.id.video_upload_success_share_wx);
        // 微信朋友圈
        mShareWxsBtn = (RelativeLayout) findViewById(R.id.video_upload_success_share_wxs);
        // 复制链接
        mShareCopyBtn = (RelativeLayout) findViewById(R.id.video_upload_success_share_copy);

        mLookBtn.setOnClickListener(this);
        mShareWbBtn.setOnClickListener(this);
        mShareWxBtn.setOnClickListener(this);
        mShareWxsBtn.setOnClickListener(this);
        mShareCopyBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menggc_video_upload_success_upload_layout:
                // 查看刚刚上传的视频
                Intent intent = new Intent(this, VideoPlayActivity.class);
                intent.putExtra("videoID", mAttr.getVideoID());
                startActivity(intent);
                // Finishing here means pressing back in the player does not return to this success
                // screen.
                finish();
                break;
            case R.id.video_upload_success_share_wb:
                // 微博分享
                MengApp.getInstance().getShareManager()
                        .WBShare(mAttr.getVideoTitle(), "", mAttr.getUserName(), mAttr.getVideoPlayUrl(), factoryBit(MengApp.getInstance().getTempBreviaryPath()));
                break;
            case R.id.video_upload_success_share_wx:
                // 微信分享
                MengApp.getInstance()
                        .getShareManager()
                        .WXShare(true, mAttr.getVideoPlayUrl(), mAttr.getUserName(), mAttr.getVideoTitle(),
                                mAttr.getUserName(), factoryBit(MengApp.getInstance().getTempBreviaryPath()));
                break;
            // Same call as the branch above, except the first argument is false instead of true
            // and the third argument is the video title instead of the user name.
            case R.id.video_upload_success_share_wxs:
                // 微信朋友圈
                MengApp.getInstance()
                        .getShareManager()
                        .WXShare(false, mAttr.getVideoPlayUrl(), mAttr.getVideoTitle(), mAttr.getVideoTitle(),
                                mAttr.getUserName(), factoryBit(MengApp.getInstance().getTempBreviaryPath()));
                break;
            case R.id.video_upload_success_share_copy:
                // 复制链接
                put();
                // The toast is shown unconditionally once put() returns.
                ToastUtil.show(mContext, "内容已经复制到剪贴板~");
                break;
            default:
                break;
        }
    }

    /**
     * 剪贴板
     */
    private void put() {
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard text joins the fixed tag, the user name and the play URL with "#"; for
        // user "Tom" and URL "u" it becomes "#萌宝秀#Tom#u".
        cmb.setText("#萌宝秀#" + mAttr.getUserName() + "#" + mAttr.getVideoPlayUrl());
    }

    /**
     * decodeFile gives null for a missing or undecodable path, so the launcher icon is used
     * instead; either bitmap then goes through PicFactoryUtils.imageZoom before being returned.
     */
    private Bitmap factoryBit(String imageURL) {
        Bitmap bitmap = BitmapFactory.decodeFile(imageURL);
        Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
        if (bitmap == null) {
            bitmap = thumb;
        }
        bitmap = PicFactoryUtils.imageZoom(bitmap);
        return bitmap;
    }

    /**
     * Only the back arrow does anything, closing the screen; the right and title items are no-ops.
     */
    private NavigationBar.IOnNavigationBarItemClick mOnNavigationBarItemClick = new NavigationBar.IOnNavigationBarItemClick() {
        @Override
        public void leftClick() {
            finish();
        }

        @Override
        public void rightClick() {

        }

        @Override
        public void titleClick() {

        }
    };

}
