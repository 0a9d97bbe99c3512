/*
 * Previews a video and uploads it with a title, description and cover frame. The path and type
 * arrive as intent extras. init sets up the player and buttons; the cover button grabs a frame at
 * the playback position into a temp image, and the join-event button opens SelectEventActivity,
 * whose result replaces mType. The upload area checks the text fields and starts UploadUtil with
 * this activity passed as callback, so progress() feeds the bar through mHandler and onResponse
 * opens VideoUploadSuccessActivity. Orientation is toggled from the player or the Back key, and
 * onConfigurationChanged resizes the layout.
 */
package meng.bao.show.cc.cshl.ui.activity.gc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qiniu.android.storage.UpProgressHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.model.factory.MengGCUploadVideoAttr;
import meng.bao.show.cc.cshl.net.Http;
import meng.bao.show.cc.cshl.ui.base.ActionBarActivity;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.ui.widget.main.NavigationBar;
import meng.bao.show.cc.cshl.ui.widget.media.VideoPanelController;
import meng.bao.show.cc.cshl.ui.widget.media.VideoPlayer;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.json.factory.ParseUploadVideo;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;
import meng.bao.show.cc.cshl.utils.tools.NetStateUtils;
import meng.bao.show.cc.cshl.utils.tools.ScreenUtils;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;
import meng.bao.show.cc.cshl.utils.tools.qiniu.UploadUtil;

/**
 * 上传视频页面
 */
public class UploadVideoActivity extends ActionBarActivity implements View.OnClickListener, UpProgressHandler, Http.OnResponseListener {
    // 舞蹈视频
    public static final String VIDEO_DANCE = "1";
    // 唱歌视频
    public static final String VIDEO_SONG = "2";
    // 语言视频
    public static final String VIDEO_LANGUAGE = "3";
    // 相机视频
    public static final String VIDEO_CAMERA = "4";
    // 本地视频
    public static final String VIDEO_LOCAL = "5";
    // 秀场视频
    public static final String VIDEO_SHOW = "6";
    // 其他
    public static final String VIDEO_OTHER = "0";

    /**
     * Intent extra keys read in getDataFromIntent. A missing type makes initNavigationBar fail on
     * mType.equals, so callers must supply both.
     */
    public static final String VIDEO_PATH = "video_path";
    public static final String VIDEO_TYPE = "video_type";

    private static String TAG = UploadVideoActivity.class.getSimpleName();

    // 视频视图
    private VideoPlayer mVideoPlayer;
    // 上传按钮容器
    private FrameLayout flUpload;
    // 标题
    private EditText etTitle;
    // 描述
    private EditText etDescription;
    // 基本属性
    private String mType;
    /**
     * Set to "2" in init and sent unchanged with every upload.
     */
    private String mVType;
    private String mVideoPath;
    /**
     * Path of the temp cover image. It stays null until saveBitmap writes a frame.
     */
    private String mImagePath;
    // 上传进度
    private int mProgress = 0;
    // 上传对象
    private UploadUtil mUpLoad;
    // 设置封面
    private Button btnCover;
    // 参与活动
    private Button btnJoinEvent;
    // 上传进度容器
    private LinearLayout llProgress;
    // 上传百分比进度
    private TextView tvProgress;
    // 上传百分比进度条
    private ProgressBar pbProgress;
    // 上传取消
    private Button btnCancel;
    // 是否保存了缩略图
    private boolean isHasCover = false;
    // 视频高度
    private int mVideoHeight = 0;

    /**
     * @desc 导航条点击监听
     */
    private NavigationBar.IOnNavigationBarItemClick mOnNavigationBarItemClick = new NavigationBar.IOnNavigationBarItemClick() {
        @Override
        public void titleClick() {

        }

        @Override
        public void rightClick() {
            // Only reachable when the save view was installed, which happens only for types other
            // than VIDEO_LOCAL.
            saveVideo();
        }

        @Override
        public void leftClick() {
            // Confirming only finishes the activity; cancelling keeps the form as it is.
            new AlertDialog.Builder(mContext)
                    .setMessage("放弃上传视频吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    };

    /**
     * @desc 视频监听
     */
    private VideoPanelController.IVideoPlayerListener mIVideoPlayerListener = new VideoPanelController.IVideoPlayerListener() {
        // The passed orientation is not used; changeOrientation flips whatever the current one is.
        @Override
        public void switchScreen(int orientation) {
            changeOrientation();
        }

        @Override
        public boolean stop() {
            return true;
        }

        @Override
        public boolean play() {
            return true;
        }

        @Override
        public boolean pause() {
            return true;
        }

        @Override
        public void seek(int position) {

        }
    };

    /**
     * Created as an activity field, so it is bound to the main thread. Progress posted from
     * progress() is therefore applied to the views on the main thread, whatever thread the upload
     * callback runs on.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Message 0 carries a whole percent from 0 to 100 as an Integer in obj.
                case 0:
                    int progress = (Integer) msg.obj;
                    tvProgress.setText(progress + "%");
                    pbProgress.setProgress(progress);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_video);
        // The intent data must be read first, because initNavigationBar branches on mType.
        getDataFromIntent();
        initNavigationBar();
        init();
    }

    /**
     * Registers the video file with the media store so that it shows in the gallery. The row
     * points at mVideoPath through DATA, and DATE_ADDED is in seconds, hence the division by 1000.
     * A scan broadcast is then sent for the inserted row.
     */
    private void saveVideo() {
        //添加到图库
        ContentValues cv = new ContentValues(3);
        cv.put(MediaStore.Video.Media.TITLE, "mengbaoxiu");
        cv.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        cv.put(MediaStore.Video.Media.MIME_TYPE, "video/mpeg");
        cv.put(MediaStore.Video.Media.DATA, mVideoPath);

        ContentResolver cr = getContentResolver();
        Uri uri = cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        ToastUtil.show(mContext, "保存视频成功");
    }

    private void initNavigationBar() {
        // The save view is only installed for types other than VIDEO_LOCAL.
        if (!mType.equals(VIDEO_LOCAL)) {
            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.tv_navigation_bar_save, nbNavigation, false);
            setRightType(NavigationBar.Type.RIGHT_CUSTOM);
            setRightView(tv);
        }
        setLeftType(NavigationBar.Type.LEFT_BACK);
        setTitle("上传视频");
        setOnNavigationBarItemClickListener(mOnNavigationBarItemClick);
    }

    /**
     * @desc 从intent中获取数据
     */
    private void getDataFromIntent() {
        mVideoPath = getIntent().getStringExtra(VIDEO_PATH);
        mType = getIntent().getStringExtra(VIDEO_TYPE);
    }

    private void init() {
        mVType = "2";
        mUpLoad = new UploadUtil(mContext);
        // The player height is computed once and kept in mVideoHeight so that portrait mode can
        // restore it later.
        mVideoHeight = ScreenUtils.getHeighByScale(720, 408, mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mVideoHeight);
        mVideoPlayer = (VideoPlayer) findViewById(R.id.vp_play_video);
        mVideoPlayer.setLayoutParams(params);

        etTitle = (EditText) findViewById(R.id.et_title);
        etDescription = (EditText) findViewById(R.id.et_description);
        flUpload = (FrameLayout) findViewById(R.id.fl_upload_container);
        btnCover = (Button) findViewById(R.id.btn_cover);
        btnJoinEvent = (Button) findViewById(R.id.btn_join_event);
        llProgress = (LinearLayout) findViewById(R.id.ll_progress_container);
        tvProgress = (TextView) findViewById(R.id.tv_progress);
        pbProgress = (ProgressBar) findViewById(R.id.pb_progress);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        pbProgress.setMax(100);
        flUpload.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnJoinEvent.setOnClickListener(this);
        btnCover.setOnClickListener(this);
        mVideoPlayer.setVideoUrl(mVideoPath);
        mVideoPlayer.setIVideoPlayerListener(mIVideoPlayerListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cover:
                // getFrameAtTime takes microseconds, so the player position is multiplied by 1000
                // before the frame is sampled.
                saveBitmap(mVideoPlayer.getCurrentPosition() * 1000);
                ToastUtil.show(mContext, "缩略图保存成功");
                break;
            case R.id.btn_join_event:
                Intent intent = new Intent();
                intent.setClass(mContext, SelectEventActivity.class);
                // The chosen type comes back in onActivityResult under this request code.
                startActivityForResult(intent, SelectEventActivity.SELECT_EVENT_TYPE);
                break;
            // Resets the bar and hides the progress area, then asks UploadUtil to cancel.
            case R.id.btn_cancel:
                // 取消上传
                pbProgress.setProgress(0);
                llProgress.setVisibility(View.GONE);
                mUpLoad.upLoadCancel();
                break;
            // Without WiFi the upload waits for confirmation. Both paths make sure a cover exists
            // first, sampling the frame at 1000 microseconds when the user chose none, and then
            // call upload.
            case R.id.fl_upload_container:
                // 判断网络类型
                if (!NetStateUtils.isWifiConnected(mContext)) {
                    new AlertDialog.Builder(mContext)
                            .setMessage("当前不在WIFI环境中是否继续上传")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("上传", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (!isHasCover) {
                                        saveBitmap(1000);
                                    }
                                    upload();
                                }
                            }).show();
                } else {
                    if (!isHasCover) {
                        saveBitmap(1000);
                    }
                    upload();
                }
                break;
        }
    }

    /**
     * Samples the frame nearest the given time in microseconds and writes it as PNG to the app's
     * temp cover path, replacing any older file. When no frame is available it returns early,
     * leaving isHasCover and mImagePath unchanged. The quality value 90 has no effect for PNG,
     * which is lossless.
     */
    @SuppressLint("NewApi")
    public void saveBitmap(int position) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(mVideoPath);
        Bitmap bitmap = media.getFrameAtTime(position);
        if (bitmap == null) {
            return;
        }
        // Set once a frame is extracted, so it stays true even if writing the frame fails.
        isHasCover = true;
        File file = new File(MengApp.getInstance().getTempBreviaryPath());
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mImagePath = MengApp.getInstance().getTempBreviaryPath();
    }

    /**
     * Both text fields must be non-empty; otherwise a toast names the missing one and nothing is
     * sent. The progress area is shown right after the upload starts, and the UploadCancel
     * callback hides it again with the bar reset to zero.
     */
    private void upload() {
        String title = etTitle.getText().toString();
        String msg = etDescription.getText().toString();
        if (StringUtil.isEmpty(title)) {
            ToastUtil.show(mContext, "标题不能为空");
        } else if (StringUtil.isEmpty(msg)) {
            ToastUtil.show(mContext, "描述不能为空");
        } else {
            mUpLoad.uploadVideo(mType, mVType, mImagePath, mVideoPath, etTitle.getText().toString(), etDescription
                    .getText().toString(), this, this, new UploadCancel() {
                @Override
                public void cancel() {
                    pbProgress.setProgress(0);
                    llProgress.setVisibility(View.GONE);
                }
            });
            llProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the picker changes mType, so backing out keeps the type from the
        // intent. data is non-null on this path because SelectEventActivity attaches an Intent
        // whenever it returns RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == SelectEventActivity.SELECT_EVENT_TYPE) {
            mType = data.getStringExtra(SelectEventActivity.EVENT_TYPE);
            LogFactory.i(TAG, mType);
        }
    }

    /**
     * Turns the 0-to-1 fraction into a whole percent, so 0.426 becomes 42. The value is posted
     * only when it exceeds the highest one sent so far, so the bar never moves backwards and
     * repeated values cause no redraw.
     */
    @Override
    public void progress(String key, double percent) {
        int progress = (int) (100 * percent);
        if (progress > mProgress) {
            this.mProgress = progress;
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = progress;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * An empty body shows a server-data toast. Otherwise getData extracts the payload and
     * checkResult on that payload decides success. On success the payload is parsed into
     * MengGCUploadVideoAttr and passed on; an error payload shows no message.
     */
    @Override
    public void onResponse(String result) {
        if (StringUtil.isEmpty(result)) {
            ToastUtil.show(mContext, R.string.server_data_getexception);
        } else {
            String resultDataString = JsonParser.getData(result);
            boolean isError = JsonParser.checkResult(resultDataString);
            if (!isError) {
                MengGCUploadVideoAttr attr = (MengGCUploadVideoAttr) new ParseUploadVideo().parseData(resultDataString);
                moveToNextActivity(attr);
            }
        }
    }

    @Override
    public void onErrorResponse(String errorMsg) {

    }

    /**
     * @desc 跳转到下一个页面
     */
    private void moveToNextActivity(MengGCUploadVideoAttr attr) {
        // attr travels as an intent extra, so MengGCUploadVideoAttr must be Serializable or
        // Parcelable. This screen then finishes, so Back does not return to the finished form.
        Intent intent = new Intent(mContext, VideoUploadSuccessActivity.class);
        intent.putExtra("attr", attr);
        startActivity(intent);
        finish();
    }

    /**
     * 上传取消
     */
    public interface UploadCancel {
        /**
         * upload() passes this callback to UploadUtil.uploadVideo and uses it to reset the bar and
         * hide the progress area when the upload is cancelled.
         */
        public void cancel();
    }

    /**
     * Landscape gives the player the full screen and hides the navigation bar and the upload area.
     * Portrait restores both along with the saved mVideoHeight. Any other orientation leaves the
     * layout as it is.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 隐藏导航条
            hideNavigationBar();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mVideoPlayer.setLayoutParams(params);
            flUpload.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 显示导航条
            showNavigationBar();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mVideoHeight);
            mVideoPlayer.setLayoutParams(params);
            flUpload.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player so its resources do not outlive the activity.
        mVideoPlayer.releaseVideo();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback whenever the screen leaves the foreground, including while the event
        // picker is open.
        mVideoPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int ori = ScreenUtils.getOrientation(mContext);
        // In landscape, Back only switches to portrait. The key is not passed on to super.
        if (ori == Configuration.ORIENTATION_LANDSCAPE && keyCode == KeyEvent.KEYCODE_BACK) {
            changeOrientation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 描述:切换屏幕方向
     */
    private void changeOrientation() {
        // Requests the opposite of the current orientation. Any value other than portrait or
        // landscape leaves the orientation unchanged.
        int orientation = ScreenUtils.getOrientation(mContext);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
