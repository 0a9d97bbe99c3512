/*
 * Records the user from the front camera while a reference track plays: a dance video, or a song
 * or language audio with scrolling lyrics. onCreate reads the tab type and media path from the
 * intent, unpacking zip packages when needed, and builds the views. onStart then prepares either
 * the video surface or the audio and lyric playback. The record button starts playback, recording
 * and a once-per-second timer together. When the user confirms a stop, or when the reference track
 * finishes, the recorded file's path is passed to UploadVideoActivity. onPause stops playback and
 * recording and releases the camera, and onResume obtains it again.
 */
package meng.bao.show.cc.cshl.ui.activity.gc;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.io.File;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.controller.local.LrcManager;
import meng.bao.show.cc.cshl.data.model.Media;
import meng.bao.show.cc.cshl.data.model.factory.MengGCDanceListAttr;
import meng.bao.show.cc.cshl.data.model.factory.MengGCLanguageListAttr;
import meng.bao.show.cc.cshl.data.model.factory.MengGCSingListAttr;
import meng.bao.show.cc.cshl.ui.base.BaseActivity;
import meng.bao.show.cc.cshl.ui.widget.gc.CameraMediaManager;
import meng.bao.show.cc.cshl.ui.widget.lrcview.LrcView;
import meng.bao.show.cc.cshl.ui.widget.media.CameraPreview;
import meng.bao.show.cc.cshl.ui.widget.media.CameraUtil;
import meng.bao.show.cc.cshl.ui.widget.media.RecordButton;
import meng.bao.show.cc.cshl.ui.widget.media.RecorderPanelController;
import meng.bao.show.cc.cshl.ui.widget.media.VideoPreview;
import meng.bao.show.cc.cshl.utils.json.CompressUtils;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;
import meng.bao.show.cc.cshl.utils.tools.PreferUtil;
import meng.bao.show.cc.cshl.utils.tools.ScreenUtils;
import meng.bao.show.cc.cshl.utils.tools.TimeFactory;
import meng.bao.show.cc.cshl.utils.tools.ToastUtil;
import meng.bao.show.cc.cshl.utils.tools.ViewToSetAlpha;

/**
 * GC -> 录制
 */
public class GCRecorderActivity extends BaseActivity {

	/**
	 * Tab ids come from the "gc_type" extra parsed as an int; they map to upload video_type "1"
	 * for dance, "2" for song and "3" for language.
	 */
	private static final int MTAB_DANCE = 0;
	private static final int MTAB_SONG = 1;
	private static final int MTAB_LANGUAGE = 2;

	private int mTabID;

	private static String TAG = GCRecorderActivity.class.getSimpleName();

	private RecorderPanelController rpcController;
	private RecordButton rbRecord;
	private LinearLayout llVolumeContainer;
	private ImageButton btnSwitchCamera, btnBack;
	private FrameLayout flSmallContainer;
	private Button btnSwitch;
	private FrameLayout flBigContainer;

	private CameraPreview cpPreview;
	private VideoPreview vpPreview;
	private boolean isCamera = true;
	/**
	 * True while the reference video sits in the small overlay window and the camera fills the big
	 * one; switchSurface flips it.
	 */
	private boolean isVideoSmall = true;

	private Camera mCamera;
	private CameraMediaManager mManager;

	// 手机外放控制
	private AudioManager mAudioManager;
	private SeekBar sbVolume;

	// 视频播放地址
	private String path;

	private MengGCDanceListAttr mDanceAttr;
	private MengGCSingListAttr mSingAttr;
	private MengGCLanguageListAttr mLanguageAttr;

	// 录制视频路径
	private String mVideoPath;

	// 歌词
	private Media media;

	// 歌词控件
	private LrcManager mLrcManager;
	private LrcView mLrcView;

	private static int MINRECORDTIME = 10;

	/**
	 * Both counters are in seconds: mCurrentTime is advanced by the refreshProgress thread,
	 * mTotalTime is the player duration in ms divided by 1000, e.g. 95500 ms gives 95.
	 */
	private int mCurrentTime = 0;
	private int mTotalTime = 0;

	/**
	 * The volume bar runs 0 to 100 and is scaled to a 0.0–1.0 media volume, e.g. progress 40
	 * becomes 0.4.
	 */
	private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			mManager.changeMediaVoice(progress / 100f);
		}
	};

	private MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width,
				int height) {

		}
	};

	private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
		@SuppressLint("ShowToast")
		@Override
		public void onPrepared(MediaPlayer mediaPlayer) {
			// reStart is only requested when the camera is already recording at the moment the
			// player becomes prepared.
			if (cpPreview.isRecording()) {
				LogFactory.i(TAG, "isRecording");
				mManager.reStart();
			}
		}
	};

	private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Playback reaching its end ends the take without the confirm dialog: playback stops,
			// lyrics reset for non-dance tabs, and the recorded video goes to the upload screen.
			if (mTabID == MTAB_DANCE) {
				mManager.stop();

			} else if (mTabID == MTAB_SONG) {
				mManager.stop();
				mLrcManager.reset();
			} else {
				mManager.stop();
				mLrcManager.reset();
			}
			finish();
			mVideoPath = cpPreview.getVideoPath();
			Intent intent = new Intent(GCRecorderActivity.this,
					UploadVideoActivity.class);
			if (mTabID == MTAB_DANCE) {
				intent.putExtra("video_type", "1");
			} else if (mTabID == MTAB_LANGUAGE) {
				intent.putExtra("video_type", "3");
			} else if (mTabID == MTAB_SONG) {
				intent.putExtra("video_type", "2");
			}
			intent.putExtra("video_path", mVideoPath);
			startActivity(intent);
		}
	};

	/**
	 * Only dance mode registers this callback: the video is bound to the player once its surface
	 * exists and released when the surface goes away, and the duration is read right after
	 * binding.
	 */
	private SurfaceHolder.Callback mVideoCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			mManager.releaseMedia();
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			mManager.setMedia(path, vpPreview, mOnVideoSizeChangedListener,
					mOnPreparedListener, mOnCompletionListener);
			mTotalTime = mManager.getDuration() / 1000;
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}
	};

	private RecordButton.IOnStatusChangedListener mOnStatusChangedListener = new RecordButton.IOnStatusChangedListener() {
		@SuppressLint("ShowToast")
		@Override
		public void stop() {
			// Playback and recording stop first; the dialog then decides whether the take is
			// uploaded or discarded.
			mManager.stop();
			cpPreview.stopRecord();
			btnSwitch.setVisibility(View.VISIBLE);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					GCRecorderActivity.this);

			builder.setMessage(
					PreferUtil
							.getString(R.string.recorder_confirm_message))
					.setPositiveButton(
							PreferUtil
									.getString(R.string.recorder_confirm_yes),
							new DialogInterface.OnClickListener() {

								@SuppressWarnings("deprecation")
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
									finish();
									mVideoPath = cpPreview.getVideoPath();
									Intent intent = new Intent(
											GCRecorderActivity.this,
											UploadVideoActivity.class);
									if (mTabID == MTAB_DANCE) {
										intent.putExtra("video_type", "1");
									} else if (mTabID == MTAB_LANGUAGE) {
										intent.putExtra("video_type", "3");
									} else if (mTabID == MTAB_SONG) {
										intent.putExtra("video_type", "2");
									}
									intent.putExtra("video_path", mVideoPath);
									startActivity(intent);
								}
							})
					.setNegativeButton(
							PreferUtil
									.getString(R.string.recorder_confirm_no),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
									// Discarding resets the panel, stops playback and closes the
									// screen without opening the upload screen.
									rpcController.reset();
									if (mTabID == MTAB_DANCE) {

										mManager.stop();

									} else if (mTabID == MTAB_SONG) {
										mManager.stop();
										if (mLrcManager != null) {
											mLrcManager.reset();
										}
									} else {
										mManager.stop();
										if (mLrcManager != null) {
											mLrcManager.reset();
										}
									}
									finish();
								}
							}).create().show();
		}

		@Override
		public void pause() {

		}

		@Override
		public void play() {

			// Playback and recording start together so the take lines up with the reference track;
			// in dance mode the swap button is hidden for the length of the take.
			if (mTabID == MTAB_DANCE) {
				mManager.start();
				cpPreview.startRecord();
				btnSwitch.setVisibility(View.GONE);
			} else if (mTabID == MTAB_SONG) {
				mManager.start();
				cpPreview.startRecord();
			} else {
				mManager.start();
				cpPreview.startRecord();
			}
			refreshProgress();
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@SuppressLint("ShowToast")
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_switch:
				switchSurface();
				break;
			case R.id.btn_back:
				AlertDialog.Builder builder = new AlertDialog.Builder(
						GCRecorderActivity.this);

				builder.setMessage(
						PreferUtil
								.getString(R.string.recorder_back_message))
						.setPositiveButton(
								PreferUtil.getString(R.string.recorder_back_yes),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
										finish();
									}
								})
						.setNegativeButton(
								PreferUtil.getString(R.string.recorder_back_no),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								}).create().show();
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread the handler was created on, so the background timer never touches
			// the views itself.
			String cTime = TimeFactory.second2String(mCurrentTime);
			String tTime = TimeFactory.second2String(mTotalTime);
			rpcController.setCurrentTimeText(cTime);
			rpcController.setTotalTimeText(tTime);
			rpcController.setProgress(mCurrentTime);
		}

	};

	private void switchSurface() {
		// Swaps the two previews between the big and small containers. The one moved into the
		// small window gets setZOrderMediaOverlay(true) so its SurfaceView draws above the
		// full-size one. The buttons are raised again so they stay on top.
		if (isVideoSmall) {
			flBigContainer.removeView(cpPreview);
			flSmallContainer.removeView(vpPreview);

			flBigContainer.addView(vpPreview);
			flSmallContainer.addView(cpPreview);

			flSmallContainer.bringToFront();
			cpPreview.bringToFront();
			cpPreview.getSurfaceView().setZOrderMediaOverlay(true);
			vpPreview.getSurfaceView().setZOrderMediaOverlay(false);
			btnSwitch.bringToFront();
			btnBack.bringToFront();
			isVideoSmall = false;
		} else {
			flBigContainer.removeView(vpPreview);
			flSmallContainer.removeView(cpPreview);

			flBigContainer.addView(cpPreview);
			flSmallContainer.addView(vpPreview);
			flSmallContainer.bringToFront();
			vpPreview.bringToFront();
			vpPreview.getSurfaceView().setZOrderMediaOverlay(true);
			cpPreview.getSurfaceView().setZOrderMediaOverlay(false);
			btnSwitch.bringToFront();
			btnBack.bringToFront();
			isVideoSmall = true;
		}
	}

	private void fixSize() {
		// Works in landscape terms by swapping so width is the larger side; e.g. 1080x1920 gives a
		// 768x432 window with a 270 px top margin and 30 px left margin.
		int height = ScreenUtils.getScreenHeight(mContext);
		int width = ScreenUtils.getScreenWidth(mContext);
		if (height > width) {
			int temp = height;
			height = width;
			width = temp;
		}
		// 调整小窗口大小
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width * 2 / 5, height * 2 / 5);
		params.topMargin = height / 4;
		params.leftMargin = 30;
		flSmallContainer.setLayoutParams(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gc_recorder);
		getDataFromIntent();
		init();
	}

	private void getDataFromIntent() {
		// A fresh empty Media is set up first so singAndLang can read its paths even when no zip
		// is unpacked. gc_type must be a numeric string, or parseInt throws.
		media = new Media();
		Intent intent = getIntent();
		if (intent != null) {
			mTabID = Integer.parseInt(intent.getStringExtra("gc_type"));
			if (mTabID == MTAB_DANCE) {
				mDanceAttr = (MengGCDanceListAttr) intent
						.getSerializableExtra("attr");
				path = mDanceAttr.getVideo_local_path();

			} else if (mTabID == MTAB_SONG) {
				mSingAttr = (MengGCSingListAttr) intent
						.getSerializableExtra("attr");
				path = mSingAttr.getZip_local_path();
				checkFile();
			} else if (mTabID == MTAB_LANGUAGE) {
				mLanguageAttr = (MengGCLanguageListAttr) intent
						.getSerializableExtra("attr");
				path = mLanguageAttr.getZip_local_path();
				checkFile();
			}
		}
	}

	private void checkFile() {
		// Only zip paths are handled; any other path is left as the playback source and media
		// keeps no paths.
		if (path == null || path.equals("") || !(path.endsWith(".zip") || path.endsWith(".ZIP"))) {
			return;
		}

		// For /a/b/song.zip this gives tempFileName "song" and tempFolder "/a/b/song/".
		String tempFileName = path.substring(path.lastIndexOf("/") + 1,
				path.lastIndexOf("."));
		String tempFolder = path.substring(0, path.lastIndexOf("/") + 1)
				+ tempFileName + "/";

		File file = new File(tempFolder + "m.mp3");
		// An m.mp3 already in the folder means an earlier run unpacked it, so the zip is not
		// opened again and the lyric, vocal and accompaniment paths are built by name.
		if (file.exists()) {
			path = tempFolder + "m.mp3";

			media = new Media();
			media.setLrcPath(tempFolder + tempFileName + "_2.lrc");
			media.setSongPath(tempFolder + "v.mp3");
			media.setMediaPath(tempFolder + "m.mp3");
		} else {
			try {
				// Creates the folder without its trailing slash, e.g. /a/b/song.
				File dir = new File(tempFolder.substring(0,
						tempFolder.lastIndexOf("/")));
				if (!dir.exists()) {
					dir.mkdir();
				}
				Media tempMedia = CompressUtils.UnZipFolder(path, tempFolder);
				File f = new File(tempFolder + "m.mp3");
				// Unpacking counts as successful only if m.mp3 now exists; otherwise path still
				// points at the zip and the user sees a toast.
				if (f.exists()) {
					path = tempFolder + "m.mp3";
					media = tempMedia;
				} else {
					ToastUtil.show(this, "解压文件失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.show(this, e.toString());
			}
		}
	}

	private void init() {

		// Volume starts at the maximum of 100; the listeners set here drive the back button, the
		// record button and the volume bar.
		llVolumeContainer = (LinearLayout) findViewById(R.id.ll_volume_container);
		sbVolume = (SeekBar) findViewById(R.id.sb_volume);
		sbVolume.setMax(100);
		sbVolume.setProgress(100);
		rbRecord = (RecordButton) findViewById(R.id.rb_record);
		btnSwitchCamera = (ImageButton) findViewById(R.id.btn_camera);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		flSmallContainer = (FrameLayout) findViewById(R.id.fl_small_container);
		flBigContainer = (FrameLayout) findViewById(R.id.rl_big_container);
		btnSwitch = (Button) findViewById(R.id.btn_switch);
		cpPreview = (CameraPreview) findViewById(R.id.cp_preview);
		vpPreview = (VideoPreview) findViewById(R.id.vp_preview);

		rpcController = (RecorderPanelController) findViewById(R.id.rpc_controller);

		mLrcView = (LrcView) findViewById(R.id.lv_lyric);

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		mManager = new CameraMediaManager(mContext);

		btnBack.bringToFront();
		btnBack.setOnClickListener(mOnClickListener);
		rbRecord.setOnStatusChangedListener(mOnStatusChangedListener);
		sbVolume.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

		// The front camera is obtained here and handed to the preview on every onResume, which opens
		// it again after onPause has released it.
		mCamera = CameraUtil.getFrontCamera();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible, choosing video setup for dance and
		// audio-plus-lyrics setup for the other tabs.
		if (mTabID == MTAB_DANCE) {
			dance();
		} else {
			singAndLang();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause clears mCamera, so a resumed screen opens the front camera again before giving
		// it to the preview.
		if (mCamera == null) {
			mCamera = CameraUtil.getFrontCamera();
		}
		cpPreview.setCamera(mCamera);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops playback and resets lyrics so a paused screen leaves no take running.
		if (mTabID == MTAB_DANCE) {
			mManager.stop();
		} else if (mTabID == MTAB_SONG) {
			mManager.stop();
			// 歌词文件缺失时未创建歌词管理器
			if (mLrcManager != null) {
				mLrcManager.reset();
			}
		} else {
			mManager.stop();
			if (mLrcManager != null) {
				mLrcManager.reset();
			}
		}
		rpcController.reset();
		cpPreview.stopRecord();
		if (mCamera != null) {
			cpPreview.release();
			// Clearing the field marks the camera as released, which makes onResume reopen it and
			// onDestroy skip a second release.
			mCamera = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCamera != null) {
			cpPreview.release();
		}
	}

	// 重写监听后退按钮
	@SuppressLint("ShowToast")
	@Override
	public void onBackPressed() {
		// Asks for confirmation first; only the positive button performs the normal back action.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				GCRecorderActivity.this);

		builder.setMessage(
				PreferUtil.getString(R.string.recorder_back_message))
				.setPositiveButton(
						PreferUtil.getString(R.string.recorder_back_yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								GCRecorderActivity.super.onBackPressed();
							}
						})
				.setNegativeButton(
						PreferUtil.getString(R.string.recorder_back_no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						}).create().show();

	}

	// 处理广场舞界面
	private void dance() {
		// The video starts in the small, partly transparent overlay window, so its surface is put
		// on the media overlay layer and the volume bar is hidden.
		flSmallContainer.bringToFront();
		btnSwitch.bringToFront();
		llVolumeContainer.setVisibility(View.GONE);
		vpPreview.getSurfaceView().setZOrderMediaOverlay(true);
		ViewToSetAlpha.setAlpa(flSmallContainer, 102);
		btnSwitch.setOnClickListener(mOnClickListener);
		vpPreview.addCallback(mVideoCallback);
	}

	// 处理唱歌和外语学习
	private void singAndLang() {
		// Both the vocal and accompaniment paths are required; without them only a toast is shown
		// and no lyric manager is created, which is why other methods check mLrcManager for null.
		if (media.getSongPath() == null || media.getMediaPath() == null) {
			ToastUtil.show(mContext, "无歌词路径及mp3播放文件");
		} else {
			llVolumeContainer.setVisibility(View.VISIBLE);
			mLrcView.setVisibility(View.VISIBLE);
			flSmallContainer.setVisibility(View.GONE);
			mLrcManager = new LrcManager(mContext, mLrcView, media);
			mManager.setMedia(media.getSongPath(), media.getMediaPath(),
					mLrcManager, mOnPreparedListener);
			// Total time is taken right after the media is bound; getDuration is in ms, hence the
			// division by 1000.
			mTotalTime = mManager.getDuration() / 1000;
		}
	}

	private void refreshProgress() {
		// A background thread ticks once a second while the preview reports recording, increments
		// the elapsed seconds and posts an update to mHandler. The loop ends on the first check
		// after recording stops, and an interrupt is only logged.
		new Thread() {
			@Override
			public void run() {
				while (cpPreview.isRecording()) {
					try {
						sleep(1000);
						mCurrentTime++;
						mHandler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
}
