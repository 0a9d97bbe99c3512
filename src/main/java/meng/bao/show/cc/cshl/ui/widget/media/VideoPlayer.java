/*
 * A frame layout that shows a video in a preview surface under a control panel and a loading
 * image, and drives one MediaPlayer through prepare, play, pause, stop and reset. setVideoUrl
 * resets the player and starts async preparation, and onPrepared sets the preview's aspect ratio
 * and starts playback if the requested status is still play. A background thread polls the player
 * every 500 ms and posts the time text and a percent progress to a handler that updates the panel.
 * The panel's button listener and the surface callbacks funnel into start, pause, seekTo and
 * restart, which share mCurrentStatus, mCurrentPosition and isPrepare. Releasing the player also
 * ends the polling loop.
 */
package meng.bao.show.cc.cshl.ui.widget.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.WeakReference;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.net.ImageDownLoadManager;
import meng.bao.show.cc.cshl.ui.widget.PlayButton;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;
import meng.bao.show.cc.cshl.utils.tools.TimeFactory;

public class VideoPlayer extends FrameLayout {
    private static final String TAG = VideoPlayer.class.getSimpleName();

    /**
     * Requested playback states kept in mCurrentStatus (play 1, pause 2, stop 3); onPrepared,
     * restart and the panel's play handler branch on them.
     */
    public static final int VIDEO_PLAY = 1;
    public static final int VIDEO_PAUSE = VIDEO_PLAY + 1;
    public static final int VIDEO_STOP = VIDEO_PAUSE + 1;

    private Context mContext;
    private VideoPreview vpVideoPreview;
    private VideoPanelController vpcController;
    private ImageView ivLoadingImage;
    private SurfaceHolder mSurfaceHolder;
    private MediaPlayer mMediaPlayer;
    /**
     * Resume point in milliseconds: pause sets it to a rewound position, and start and stop clear
     * it to 0.
     */
    private int mCurrentPosition = 0;
    private int mCurrentStatus = VIDEO_PLAY;
    /**
     * Set once onPrepared sees a video with a positive width; restart and the panel's play do
     * nothing until then.
     */
    private boolean isPrepare = false;
    /**
     * volatile because the polling thread reads it while releaseVideo writes it from another
     * thread.
     */
    private volatile boolean isRefreshUI = true;
    /**
     * Duration in milliseconds taken at prepare time; seekTo ignores requests while it is still 0.
     */
    private int mTotalTime = 0;
    private String mVideoUrl;
    private ImageDownLoadManager mManager;
    private UIHandler mHandler = new UIHandler(this);

    /**
     * Holds the player weakly so queued messages do not keep the view alive; message 0 carries a
     * "current/total" text in obj and a 0 to 100 percent in arg1.
     */
    static class UIHandler extends Handler {
        WeakReference<VideoPlayer> mReference;

        public UIHandler(VideoPlayer instance) {
            mReference = new WeakReference<VideoPlayer>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String mText = (String) msg.obj;
                    int mProgress = msg.arg1;
                    mReference.get().setText(mText);
                    mReference.get().setProgress(mProgress);
                    break;
            }

        }
    }

    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // A zero width means no video size is known yet, in which case the player is neither
            // marked prepared nor started.
            if (mp.getVideoWidth() > 0) {
                // Width over height, e.g. 1280x720 gives about 1.78, which VideoPreview uses to
                // fit the surface.
                vpVideoPreview.setAspectRatio((float) mp.getVideoWidth() / mp.getVideoHeight());
                isPrepare = true;
                // If pause was requested during preparation, the player stays prepared but idle.
                if (mCurrentStatus == VIDEO_PLAY) {
                    start();
                }
                mTotalTime = mp.getDuration();
            }
        }
    };

    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Resets the button, stops and resets the player, then prepares the same URL again so
            // play works after the end; status is now stop, so onPrepared will not auto-start, and
            // isPrepare stays false until that callback runs.
            vpcController.initPlayButton();
            stop();
            resetVideo();
            initVideo(mVideoUrl);
            isPrepare = false;
        }
    };

    private void setText(String mText) {
        vpcController.setText(mText);
    }

    private void setProgress(int mProgress) {
        vpcController.setProgress(mProgress);
    }

    public VideoPlayer(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * The polling thread starts before the player exists and copes by checking mMediaPlayer for
     * null. The inflated layout is added full size, and the surface and panel listeners are wired
     * before the MediaPlayer is created.
     */
    private void init() {
        refreshUI();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_video_player_view, this, false);
        view.setLayoutParams(layoutParams);
        addView(view);
        mManager = new ImageDownLoadManager(mContext, R.drawable.bg_loading);
        vpVideoPreview = (VideoPreview) view.findViewById(R.id.vp_preview);
        vpcController = (VideoPanelController) view.findViewById(R.id.vpc_controller);
        vpVideoPreview.addCallback(mCallback);
        vpcController.setIVideoPlayListener(mVideoPlayListener);
        ivLoadingImage = (ImageView) view.findViewById(R.id.iv_loading_image);
        createVideo();

    }

    /**
     * The placeholder stays visible until the panel's play is pressed.
     */
    public void setLoadingImage(String mUrl) {
        ivLoadingImage.setVisibility(VISIBLE);
        mManager.displayView(ivLoadingImage, mUrl, ImageView.ScaleType.CENTER_CROP);
    }

    public ImageView getLoadingImage() {
        return ivLoadingImage;
    }

    private void refreshUI() {
        new Thread() {
            @Override
            public void run() {
                // Loops until isRefreshUI is cleared; locking on the view matches the synchronized
                // releaseVideo and resetVideo, so the player is not released or reset mid-read.
                while (isRefreshUI) {
                    synchronized (VideoPlayer.this) {
                        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                            // Example: 75,000 ms elapsed of 300,000 ms gives 75 and 300 seconds
                            // and a progress of 75*100/300 = 25; a zero duration gives 0 instead
                            // of dividing by zero.
                            int mCurrentTime = mMediaPlayer.getCurrentPosition() / 1000;
                            int mTotalTime = mMediaPlayer.getDuration() / 1000;
                            String mCurTime = TimeFactory.second2String(mCurrentTime);
                            String mTotTime = TimeFactory.second2String(mTotalTime);
                            // Sent through the handler so the panel is updated on the handler's
                            // thread rather than this one.
                            Message message = mHandler.obtainMessage(0);
                            message.obj = mCurTime + "/" + mTotTime;
                            message.arg1 = mTotalTime > 0 ? mCurrentTime * 100 / mTotalTime : 0;
                            mHandler.sendMessage(message);
                        }
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    private void createVideo() {
        mMediaPlayer = new MediaPlayer();
    }

    /**
     * Converts a 0 to 100 percent into milliseconds, e.g. 40 of a 300,000 ms video seeks to
     * 120,000 ms.
     */
    private void seekTo(int mProgress) {
        if (mTotalTime > 0) {
            int mCurrentPosition = mTotalTime * mProgress / 100;
            mMediaPlayer.seekTo(mCurrentPosition);
        }
    }

    /**
     * Stores the URL for replays, sets listeners and the music stream, then prepares without
     * blocking; the player must be fresh or reset for setDataSource. A thrown exception is only
     * printed, which leaves the player unprepared.
     */
    private void initVideo(String mUrl) {
        mVideoUrl = mUrl;
        mMediaPlayer.setScreenOnWhilePlaying(true);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        try {
            mMediaPlayer.setDataSource(mContext, Uri.parse(mUrl));
            mMediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getCurrentStatus() {
        return mCurrentStatus;
    }

    /**
     * The reset returns the player to idle so a new data source can be set.
     */
    public void setVideoUrl(String mUrl) {
        resetVideo();
        initVideo(mUrl);
    }

    /**
     * start() also zeroes mCurrentPosition, so the saved resume point is used once.
     */
    public void start(int mPosition) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(mPosition);
            start();
        }
    }

    public void setIVideoPlayerListener(VideoPanelController.IVideoPlayerListener mIVideoPlayerListener) {
        this.mIVideoPlayerListener = mIVideoPlayerListener;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public boolean isPlaying() {
        return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
    }

    /**
     * Runs when a surface is created: when paused it only seeks to the saved point, when in play
     * state it resumes from there, and a stopped player is left alone.
     */
    public void restart() {
        if (mMediaPlayer != null && isPrepare) {
            if (mCurrentStatus == VIDEO_PAUSE) {
                mMediaPlayer.seekTo(mCurrentPosition);
            } else if (mCurrentStatus == VIDEO_PLAY) {
                start(mCurrentPosition);
            }
        }
    }

    /**
     * With a live player it clears the resume point and starts; after release it creates a new
     * player and prepares the last URL, and onPrepared starts it because the status is already
     * play. The panel shows playing in both cases.
     */
    public void start() {
        mCurrentStatus = VIDEO_PLAY;
        if (mMediaPlayer != null) {
            mCurrentPosition = 0;
            mMediaPlayer.start();
        } else {
            if (mVideoUrl != null) {
                createVideo();
                initVideo(mVideoUrl);
            }
        }
        // playing status of the panel controller
        vpcController.setStatus(PlayButton.STATUS_PLAY);
    }

    public void pause() {
        mCurrentStatus = VIDEO_PAUSE;
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            // Resume point is rewound 4 seconds, e.g. paused at 10,500 ms resumes at 6,500 ms;
            // within the first 4 seconds it clamps to 0.
            mCurrentPosition = mMediaPlayer.getCurrentPosition() - 4000;
            if (mCurrentPosition < 0) mCurrentPosition = 0;
            mMediaPlayer.pause();
            // paused status of the panel controller
            vpcController.setStatus(PlayButton.STATUS_PAUSE);
        }
    }

    /**
     * The panel's play handler treats this status as start from the beginning.
     */
    public void stop() {
        mCurrentStatus = VIDEO_STOP;
        mCurrentPosition = 0;
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    /**
     * Clears isRefreshUI so the polling thread exits on its next check, and nulls the player so
     * later calls take their null branches.
     */
    public synchronized void releaseVideo() {
        if (mMediaPlayer != null) {
            isRefreshUI = false;
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Stops only if playing, resets the player to idle, and clears the panel's text and progress.
     */
    public synchronized void resetVideo() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            vpcController.setProgress(0);
            vpcController.setText("00:00/00:00");
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch-down toggles the panel between shown and gone, and the event still goes to
        // the superclass.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (vpcController.getVisibility() == GONE) {
                vpcController.setVisibility(VISIBLE);
            } else {
                vpcController.setVisibility(GONE);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Outer listener from setIVideoPlayerListener; only switchScreen is forwarded to it.
     */
    private VideoPanelController.IVideoPlayerListener mIVideoPlayerListener;

    /**
     * Listener handed to the panel, turning its button events into player calls.
     */
    private VideoPanelController.IVideoPlayerListener mVideoPlayListener = new VideoPanelController.IVideoPlayerListener() {
        @Override
        public void switchScreen(int mScreenOrientation) {
            if (mIVideoPlayerListener != null) {
                mIVideoPlayerListener.switchScreen(mScreenOrientation);
            }
        }

        @Override
        public boolean stop() {
            // Reports handled without touching the player.
            return true;
        }

        @Override
        public boolean play() {
            // Returns false while not prepared; when prepared, paused resumes from the saved
            // point, stopped starts over, and play state changes nothing but still returns true.
            ivLoadingImage.setVisibility(View.GONE);
            boolean b = false;
            if (isPrepare) {
                if (getCurrentStatus() == VIDEO_PAUSE) {
                    start(getCurrentPosition());
                } else if (getCurrentStatus() == VIDEO_STOP) {
                    start();
                }
                b = true;
            }
            return b;
        }

        @Override
        public boolean pause() {
            VideoPlayer.this.pause();
            return true;
        }

        @Override
        public void seek(int mProgress) {
            seekTo(mProgress);
        }
    };

    /**
     * Relayed by VideoPreview: losing the surface pauses, while a new or changed surface is
     * attached to the player, and a new one also resumes through restart.
     */
    private SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogFactory.i(TAG, "surfaceDestroyed");
            pause();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogFactory.i(TAG, "surfaceCreated");
            mSurfaceHolder = holder;
            if (mMediaPlayer != null) mMediaPlayer.setDisplay(mSurfaceHolder);
            restart();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LogFactory.i(TAG, "surfaceChanged");
            mSurfaceHolder = holder;
            if (mMediaPlayer != null) mMediaPlayer.setDisplay(mSurfaceHolder);
        }
    };
}
