/*
 * Drives a MediaRecorder that records video and audio from a camera into a fresh MP4 file in the
 * app's temp cache. Callers set the camera, size and holder; initRecorder then unlocks the camera,
 * builds a profile from the size and prepares the recorder, and start prepares on demand.
 * isPrepared and isRecording track the recorder's state. stop clears both flags, so every
 * recording after a stop is prepared again with a new file path. Recorder info and error events,
 * and each successful step, are forwarded to mRecorderControllerListener.
 */
package meng.bao.show.cc.cshl.ui.widget.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;

/**
 * 视频录制器
 * 
 */
public class RecorderController {
	public static final String TAG = RecorderController.class.getSimpleName();

	public static final String ERROR_STATE_MESSAGE = "调用状态异常，录制器未准备完毕，请调用init()方法来准备录制器";
	public static final String ERROR_NULL_CAMERA_MESSAGE = "没有设置摄像头";
	public static final String ERROR_NULL_PREVIEW_MESSGAE = "没有预览视图";
	private Context mContext;
	private MediaRecorder mMediaRecorder;
	private Camera mCamera;
	private String mVideoPath;
	private String mPicturePath;
	private Preview.PreviewSize mSize;
	private SurfaceHolder mSurfaceHolder;
	/** 是否准备完成 */
	private boolean isPrepared = false;
	/** 是否在录制中 */
	private boolean isRecording = false;
	/** 录制配置 */
	private CamcorderProfile mProfile;

	/** 录制的帧数 */
	private int mFrame = 5;
	/** 录制的时长 */
	private int mDuration = 180;

	public boolean isRecording() {
		return isRecording;
	}

	public boolean isPrepared() {
		return isPrepared;
	}

	public RecorderController(Context context) {
		this.mContext = context;
		// Created eagerly; release sets it to null, and initRecorder or reset builds a new one.
		mMediaRecorder = new MediaRecorder();
	}

	public void setCamera(Camera camera) {
		this.mCamera = camera;
	}

	public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
		this.mSurfaceHolder = surfaceHolder;
	}

	public void setSize(Preview.PreviewSize size) {
		this.mSize = size;
	}

	/**
	 * 初始化录制器
	 */
	@SuppressLint("InlinedApi")
	public void initRecorder() {
		// A reused recorder is reset first, because a prepared or stopped MediaRecorder cannot be
		// configured again.
		if (mMediaRecorder == null) {
			mMediaRecorder = new MediaRecorder();
		} else {
			mMediaRecorder.reset();
		}
		// The camera must be unlocked before MediaRecorder can use it. mCamera and mSize must
		// already be set, or this throws.
		mCamera.unlock();
		mMediaRecorder.setCamera(mCamera);
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

		// The 480P profile is only a base: format, codecs, frame size, frame rate, bit rate and
		// duration are all overwritten below.
		mProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
		mProfile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
		mProfile.audioCodec = MediaRecorder.AudioEncoder.AAC;
		mProfile.videoCodec = MediaRecorder.VideoEncoder.H264;
		mProfile.videoFrameWidth = mSize.getWidth();
		mProfile.videoFrameHeight = mSize.getHeight();
		mProfile.videoFrameRate = mFrame;
		// The bit rate is one bit per pixel per frame, e.g. 5 fps at 640x480 gives 5*640*480 =
		// 1,536,000 bit/s.
		mProfile.videoBitRate = mFrame * mProfile.videoFrameWidth
				* mProfile.videoFrameHeight;
		mProfile.duration = mDuration;

		mMediaRecorder.setProfile(mProfile);

		// The output path is chosen anew on each preparation, so each recording gets its own file.
		initPath();
		mMediaRecorder.setOutputFile(mVideoPath);
		mMediaRecorder.setOnErrorListener(mErrorListener);
		mMediaRecorder.setOnInfoListener(mInfoListener);
		try {
			// If prepare throws, isPrepared stays false and no prepared callback fires, so start
			// does not call itself again.
			mMediaRecorder.prepare();
		} catch (IllegalStateException exception) {
			exception.printStackTrace();
			return;
		} catch (IOException exception) {
			exception.printStackTrace();
			return;
		}

		isPrepared = true;

		if (mRecorderControllerListener != null) {
			mRecorderControllerListener.prepared();
		}

	}

	/**
	 * 初始化视频保存位置
	 */
	private void initPath() {
		StringBuilder builder = new StringBuilder();
		// The path is the temp cache path with "video", the current millisecond time and ".mp4"
		// appended directly, e.g. <cache>video<millis>.mp4; no separator is inserted.
		builder.append(MengApp.getInstance().getTempCachePath()).append("video")
		.append(System.currentTimeMillis()).append(".mp4");
		mVideoPath = builder.toString();

		File file = new File(mVideoPath);
		try {
			// An existing file is replaced by an empty one; otherwise any missing parent
			// directories are created first.
			if (file.exists()) {
				file.delete();
				file.createNewFile();
			} else {
				file = new File(mVideoPath);
				file.getParentFile().mkdirs();
				file.createNewFile();

			}
		} catch (IOException exception) {
			exception.printStackTrace();
		}

	}

	public String getVideoPath() {
		return mVideoPath;
	}

	@SuppressLint("NewApi")
	public void saveBitmap() {
		android.media.MediaMetadataRetriever media = new MediaMetadataRetriever();
		// 从录制的视频中截取缩略图
		media.setDataSource(mVideoPath);
		// Takes a frame near 1000 microseconds, i.e. 1 ms into the video; if no frame comes back,
		// nothing is written.
		Bitmap bitmap = media.getFrameAtTime(1000);
		if (bitmap == null) {
			return;
		}
		// The thumbnail always goes to the same temp path and replaces the previous one.
		File file = new File(MengApp.getInstance().getTempBreviaryPath());
		if (file.exists()) {
			file.delete();
		}

		try {
			FileOutputStream out = new FileOutputStream(file);
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
				out.flush();
				out.close();
			}
		} catch (FileNotFoundException exception) {
			exception.printStackTrace();
		} catch (IOException exception) {
			exception.printStackTrace();
		}

	}

	public void start() {
		// When not prepared, it prepares and calls itself once, only if initRecorder() set
		// isPrepared, so the recursion stops there. A start while already recording is ignored.
		if (isPrepared) {
			if (!isRecording) {
				mMediaRecorder.start();
				isRecording = true;

				if (mRecorderControllerListener != null) {
					mRecorderControllerListener.start();
				}
			}
		} else {
			initRecorder();
			if (isPrepared) {
				start();
			}
		}

	}

	public void stop() {
		// Clearing isPrepared as well forces the next start to call initRecorder again, since a
		// stopped MediaRecorder must be configured again.
		if (isPrepared && isRecording) {
			mMediaRecorder.stop();
			isRecording = false;
			isPrepared = false;

			if (mRecorderControllerListener != null) {
				mRecorderControllerListener.stop();
			}
		}
	}

	public void reset() {
		if (mMediaRecorder != null) {
			// stop runs first so that any running recording ends and fires its callback before the
			// recorder is reset.
			stop();
			mMediaRecorder.reset();
		} else {
			mMediaRecorder = new MediaRecorder();
		}

		isPrepared = false;
		isRecording = false;

	}

	public void release() {
		// The order matters: the recorder is stopped, reset and released, then the camera is
		// locked so the app can use it again. Afterwards setCamera must be called before recording
		// again.
		stop();
		if (mMediaRecorder != null) {
			mMediaRecorder.reset();
			mMediaRecorder.release();
		}
		mCamera.lock();
		mCamera = null;
		mMediaRecorder = null;
	}

	private MediaRecorder.OnInfoListener mInfoListener = new MediaRecorder.OnInfoListener() {

		@Override
		public void onInfo(MediaRecorder mr, int what, int extra) {

			if (mRecorderControllerListener != null) {
				mRecorderControllerListener.onInfo(mr, what, extra);
			}

		}
	};

	private MediaRecorder.OnErrorListener mErrorListener = new MediaRecorder.OnErrorListener() {

		@Override
		public void onError(MediaRecorder mr, int what, int extra) {
			if (mRecorderControllerListener != null) {
				mRecorderControllerListener.onError(mr, what, extra);
			}
		}
	};

	/**
	 * The default listener only logs each event.
	 */
	private IRecorderControllerListener mRecorderControllerListener = new IRecorderControllerListener() {

		@Override
		public void reset() {
			LogFactory.i(TAG, "reset ");
		}

		@Override
		public void release() {
			LogFactory.i(TAG, "release");
		}

		@Override
		public void prepared() {
			LogFactory.i(TAG, "prepared");
		}

		@Override
		public void stop() {
			LogFactory.i(TAG, "stop");
		}

		@Override
		public void start() {
			LogFactory.i(TAG, "start");

		}

		@Override
		public void onInfo(MediaRecorder mr, int what, int extra) {
			LogFactory.i(TAG, "onInfo");

		}

		@Override
		public void onError(MediaRecorder mr, int what, int extra) {
			LogFactory.i(TAG, "onError");
		}
	};

	public interface IRecorderControllerListener {

		void reset();

		void release();

		void prepared();

		void stop();

		void start();

		void onInfo(MediaRecorder mr, int what, int extra);

		void onError(MediaRecorder mr, int what, int extra);

	}
}
