/*
 * Records a video with the front camera and, once the user confirms, passes the file path to
 * UploadVideoActivity. RecordButton drives recording through mOnStatusChangedListener. play
 * prepares and starts CameraPreview and launches a one-second ticker thread; stop ends recording
 * and asks whether to upload the take or discard it. The ticker counts mCurrentTime and posts to
 * mHandler, which updates RecorderPanelController on the main thread. The camera is opened in
 * init, reopened in onResume after onPause has released it, and handed to the preview on every
 * resume.
 */
package meng.bao.show.cc.cshl.ui.activity.camera;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.ui.activity.gc.UploadVideoActivity;
import meng.bao.show.cc.cshl.ui.base.BaseFragmentActivity;
import meng.bao.show.cc.cshl.ui.widget.media.CameraPreview;
import meng.bao.show.cc.cshl.ui.widget.media.CameraUtil;
import meng.bao.show.cc.cshl.ui.widget.media.RecordButton;
import meng.bao.show.cc.cshl.ui.widget.media.RecorderPanelController;
import meng.bao.show.cc.cshl.utils.tools.PreferUtil;
import meng.bao.show.cc.cshl.utils.tools.TimeFactory;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;

/**
 * 相机 -> 用前置摄像头录一段视频，录完后进入上传界面（视频类型：相机视频）
 */
public class MengCameraActivity extends BaseFragmentActivity {

	private CameraPreview cpPreview;
	private RecordButton rbRecord;
	private RecorderPanelController rpcController;
	private ImageButton btnBack;

	private Camera mCamera;

	// 已录制的秒数
	private int mCurrentTime = 0;

	/**
	 * Only play and stop act; pause is left empty.
	 */
	private RecordButton.IOnStatusChangedListener mOnStatusChangedListener = new RecordButton.IOnStatusChangedListener() {

		@Override
		public void play() {
			// Reset before the ticker starts, so every take counts from zero.
			mCurrentTime = 0;
			// 按当前的预览尺寸准备录制器，再开始录制
			cpPreview.prepare();
			cpPreview.startRecord();
			refreshProgress();
		}

		@Override
		public void pause() {

		}

		@Override
		public void stop() {
			// Recording is stopped before the dialog opens, so the path passed on refers to a
			// finished take.
			cpPreview.stopRecord();
			AlertDialog.Builder builder = new AlertDialog.Builder(MengCameraActivity.this);
			builder.setMessage(PreferUtil.getString(R.string.recorder_confirm_message))
					.setPositiveButton(PreferUtil.getString(R.string.recorder_confirm_yes),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
									// Finishing first removes this screen, so leaving the upload
									// screen does not return to the camera.
									finish();
									Intent intent = new Intent(MengCameraActivity.this, UploadVideoActivity.class);
									intent.putExtra(UploadVideoActivity.VIDEO_TYPE, UploadVideoActivity.VIDEO_CAMERA);
									intent.putExtra(UploadVideoActivity.VIDEO_PATH, cpPreview.getVideoPath());
									startActivity(intent);
								}
							})
					.setNegativeButton(PreferUtil.getString(R.string.recorder_confirm_no),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int id) {
									// 放弃这段录像，回到准备录制的状态
									dialog.dismiss();
									// Only the panel is reset here; the preview is left as stop
									// left it.
									rpcController.reset();
								}
							}).create().show();
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.ib_camera_back:
				// Goes through onBackPressed so the on-screen back button asks for the same
				// confirmation.
				onBackPressed();
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			rpcController.setCurrentTimeText(TimeFactory.second2String(mCurrentTime));
			rpcController.setProgress(mCurrentTime);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meng_camera);
		init();
	}

	private void init() {
		cpPreview = (CameraPreview) findViewById(R.id.cp_camera_preview);
		rbRecord = (RecordButton) findViewById(R.id.rb_camera_record);
		rpcController = (RecorderPanelController) findViewById(R.id.rpc_camera_controller);
		btnBack = (ImageButton) findViewById(R.id.ib_camera_back);

		rpcController.setCurrentTimeText(TimeFactory.second2String(0));
		// The panel shows a fixed total of 180 seconds.
		rpcController.setTotalTimeText(TimeFactory.second2String(180));
		rbRecord.setOnStatusChangedListener(mOnStatusChangedListener);
		btnBack.setOnClickListener(mOnClickListener);

		mCamera = CameraUtil.getFrontCamera();
		// Without a front camera the activity closes instead of showing a preview.
		if (mCamera == null) {
			ToastUtil.show(mContext, "无法打开前置摄像头");
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mCamera == null) {
			mCamera = CameraUtil.getFrontCamera();
		}
		// Runs on every resume, including the first one after init, so the preview always holds
		// the current camera.
		cpPreview.setCamera(mCamera);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The panel and the recorder are stopped before the camera is released.
		rpcController.reset();
		cpPreview.stopRecord();
		if (mCamera != null) {
			cpPreview.release();
			// Cleared so that onResume opens the camera again and onDestroy does not release it a
			// second time.
			mCamera = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCamera != null) {
			cpPreview.release();
		}
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MengCameraActivity.this);
		builder.setMessage(PreferUtil.getString(R.string.recorder_back_message))
				.setPositiveButton(PreferUtil.getString(R.string.recorder_back_yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								// Calls the superclass, because calling this class's onBackPressed
								// would open the dialog again.
								MengCameraActivity.super.onBackPressed();
							}
						})
				.setNegativeButton(PreferUtil.getString(R.string.recorder_back_no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						}).create().show();
	}

	/**
	 * Uses its own thread because it sleeps. The loop checks isRecording before each one-second
	 * sleep, so the count can run up to one tick past the stop.
	 */
	private void refreshProgress() {
		new Thread() {
			@Override
			public void run() {
				// 录制停止后结束计时
				while (cpPreview.isRecording()) {
					try {
						sleep(1000);
						mCurrentTime++;
						// Views are updated through the handler, because this thread must not
						// touch them.
						mHandler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
}
