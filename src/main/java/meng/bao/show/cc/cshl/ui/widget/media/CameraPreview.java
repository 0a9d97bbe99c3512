/*
 * Wraps a SurfaceView in a Preview container so a Camera can draw its preview into it and a
 * RecorderController can record from it. Each constructor builds the surface first and then the
 * recorder. setCamera hands the same camera to both and loads its supported preview sizes. The
 * SurfaceHolder callback starts, resizes and stops the preview as the surface comes and goes, and
 * on each size change it passes mPreviewSize and the holder on to the recorder. Recording calls go
 * prepare, startRecord, stopRecord, and release frees the recorder before the camera.
 */
package meng.bao.show.cc.cshl.ui.widget.media;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import meng.bao.show.cc.cshl.utils.tools.LogFactory;

/**
 *自定义的Camera的预览视图,对于{@link SurfaceView}进行封装
 */
public class CameraPreview extends Preview {
	public static final String TAG = CameraPreview.class.getSimpleName();
	/**
	 * Replaced by the holder passed to surfaceCreated and surfaceChanged; switchCamera reuses
	 * whatever holder is stored here.
	 */
	private SurfaceHolder mSurfaceHolder;
	private Camera mCamera;
	private Context mContext;
	private SurfaceView svCameraView;
	/**用以录制视频的**/
	private RecorderController mRecorderController;

	public SurfaceView getSurfaceView() {
		return svCameraView;
	}

	public boolean isRecording() {
		return mRecorderController.isRecording();
	}

	public CameraPreview(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Once any constructor returns, both the surface and the recorder exist, so the methods
		// below that delegate to mRecorderController need no null check.
		initSurfaceView();
		initRecorder();
	}

	private void initRecorder() {
		mRecorderController = new RecorderController(mContext);
	}

	/** 初始化SurfaceView **/
	private void initSurfaceView() {
		LogFactory.i(TAG, "initSurfaceView");
		svCameraView = new SurfaceView(mContext);
		this.addView(svCameraView);
		mSurfaceHolder = svCameraView.getHolder(); // 获得句柄
		mSurfaceHolder.addCallback(mCallback); // 添加回调
		// Keeps the display awake while this surface is shown.
		mSurfaceHolder.setKeepScreenOn(true);
		// The push-buffer type is required for camera preview on older Android versions and is
		// ignored on newer ones.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/** SurfaceHolder.Callback 回调 **/
	private SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			LogFactory.i(TAG, "surfaceDestroyed");
			if (mCamera != null) {
				// 关闭预览并释放资源，或者手机休眠，系统都会调用holder的surfaceDestroyed方法，
				// 在这个方法中，必须关闭预览。不然则报错
				mCamera.stopPreview();
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {

			LogFactory.i(TAG, "surfaceCreated");
			mSurfaceHolder = holder;
			try {
				// Nothing starts here until setCamera has supplied a camera.
				if (mCamera != null) {
					mCamera.setPreviewDisplay(holder);
					mCamera.startPreview();
				}
			} catch (IOException exception) {

			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			LogFactory.i(TAG, "surfaceChanged");
			mSurfaceHolder = holder;
			try {
				if (mCamera != null) {
					// The preview must be stopped before its size is changed; it is restarted on
					// the same holder at the end.
					mCamera.stopPreview();
					Camera.Parameters parameters = mCamera.getParameters();
					// mPreviewSize is inherited from Preview and must be non-null here, or this
					// throws.
					parameters.setPreviewSize(mPreviewSize.getWidth(),
							mPreviewSize.getHeight());
					// The recorder is given the same size as the preview, so recorded frames match
					// what is shown.
					mRecorderController.setSize(mPreviewSize);
					mRecorderController.setSurfaceHolder(mSurfaceHolder);
					mCamera.setParameters(parameters);
					requestLayout();
					mCamera.setPreviewDisplay(holder);
					mCamera.startPreview();
				}
			} catch (IOException exception) {
			}
		}
	};

	public String getVideoPath() {
		return mRecorderController.getVideoPath();
	}

	public void setCamera(Camera camera) {
		mCamera = camera;
		mRecorderController.setCamera(camera);
		// A null camera is still passed on to the recorder, but the supported sizes and the layout
		// are only refreshed for a real camera.
		if (mCamera != null) {
			mSupportedPreviewSizes = mCamera.getParameters()
					.getSupportedPreviewSizes();
			requestLayout();
		}
	}

	public void switchCamera(Camera camera) {
		setCamera(camera);
		try {
			// The surface already exists, so no surfaceCreated callback will attach the new
			// camera; it is attached to the current holder here. Both camera and mPreviewSize must
			// be non-null.
			camera.setPreviewDisplay(mSurfaceHolder);
		} catch (IOException exception) {
		}
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(mPreviewSize.getWidth(),
				mPreviewSize.getHeight());
		requestLayout();
		camera.setParameters(parameters);
		camera.startPreview();
	}

	/**
	 * 预览
	 */
	public void startPreview() {
		LogFactory.i(TAG, "startPreview");
		if (mCamera != null) {
			mCamera.startPreview();
		}
	}

	/**
	 * 录制相关的
	 */
	public void prepare() {
		if (!mRecorderController.isPrepared()) {
			mRecorderController.setSize(mPreviewSize);
			mRecorderController.initRecorder();
		}
	}

	public void startRecord() {
		mRecorderController.start();
	}

	/**
	 * 录制完成
	 */
	public void stopRecord() {
		mRecorderController.stop();
	}

	/**
	 * 重置录制器
	 */
	public void resetRecord() {
		mRecorderController.reset();
	}

	/**
	 * 预览完成
	 */
	public void stopPreview() {
		LogFactory.i(TAG, "stopPreview");
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}

	/**
	 * The recorder is released first because it locks the camera back before the camera itself is
	 * released; mCamera must be non-null at this point.
	 */
	public void release() {
		LogFactory.i(TAG, "release");
		mRecorderController.release();
		mCamera.release();
		mCamera = null;
	}

}
