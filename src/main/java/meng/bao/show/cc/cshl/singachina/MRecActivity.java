/*
 * Records a sing-along video with the front camera, over either a song with lyrics or, when a
 * cached mp4 for the song exists, that video played in the main frame. onCreate opens the front
 * camera and wraps it in a CameraPreview. The preview goes full size in rec_fl, or into a small
 * overlay frame with a VideoView behind it. A RecSong object reports progress back through a
 * listener that drives the time text, progress bar and lyric scrolling. startRec and stopRec
 * switch buttons, seekbars and the recording icon around RecSong. Both the stop button and
 * RecSong's completion callback go on to uploadform, which picks the upload form or an error
 * dialog. While recording, the control panel slides mostly off screen and slides back when the
 * main frame is tapped.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.CameraPreview;
import meng.bao.show.cc.cshl.common.SharedPrefsUtil;
import meng.bao.show.cc.cshl.singachina.action.RecSong;
import meng.bao.show.cc.cshl.singachina.dialog.ErrorDialog;
import meng.bao.show.cc.cshl.singachina.dialog.UploadFormDialog;
import meng.bao.show.cc.cshl.singachina.widget.LyricView;

public class MRecActivity extends Activity {

	/**
	 * The value "0" is handled specially: lyrics are never loaded or updated, and the music and
	 * voice volume controls are hidden.
	 */
	private String songid;
	private LyricView lv;
	private Button rec_btn_switchcam, rec_btn_rec, rec_btn_back, rec_btn_stop, rec_btn_reset, rec_btn_pause,
			rec_btn_takephoto;
	private Dialog dialog_error, dialog_uploadform;
	private Window window;
	/**
	 * Read from the launching intent and only passed on to UploadFormDialog.
	 */
	private int type;
	private TextView tv_time;
	private ProgressBar rec_progressbar;
	private Camera mCamera_front;
	private CameraPreview mPreview;
	/**
	 * Set once the preview is attached in onCreate; the switch-camera button does nothing until
	 * then.
	 */
	private boolean inPreview = false;
	private boolean camera_switch = false;
	private boolean screenlock = false;
	private SeekBar rec_seekbar_music, rec_seekbar_voice;
	private ImageView iv_recording, img;
	private RecSong recsong;
	private FrameLayout rec_fl;
	/**
	 * Cache path Song/<songid>/<songid>.mp4; whether it exists decides the layout and the lyric
	 * and volume UI.
	 */
	private String mp4fileurl;
	private boolean ismp4file;
	private VideoView vv;
	private RelativeLayout ll_control_panel, rec_fl_small_container;
	private FrameLayout rec_fl_small;
	private ViewGroup.LayoutParams ctp_params;
	/**
	 * Full panel height in pixels, taken from the layout params; the panel slides by
	 * ctp_height_full minus ctp_height_min.
	 */
	private float ctp_height_full;
	/**
	 * 105dp in pixels. At density 2.0 this is 210px, so a 400px panel slides 190px and leaves
	 * 210px showing.
	 */
	private float ctp_height_min;
	/**
	 * Defaults to 0 when nothing is stored; uploadform treats 0 as not logged in.
	 */
	private int uid;
	private boolean ctp_ishide = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mrec);
		uid = SharedPrefsUtil.getValue(this, "uid", 0);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			songid = bundle.getString("songid");
			type = bundle.getInt("type");
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		lv = (LyricView) findViewById(R.id.rec_lv);
		tv_time = (TextView) findViewById(R.id.rec_tv_time);
		rec_progressbar = (ProgressBar) findViewById(R.id.rec_progressbar);

		// Created before RecSong so it can be handed over, but it is only added to the layout in
		// the mp4 case.
		vv = new VideoView(MRecActivity.this);
		// Must run before mPreview is used below.
		enable_camera();

		mp4fileurl = getExternalCacheDir() + "/Song/" + songid + "/" + songid + ".mp4";
		ismp4file = new File(mp4fileurl).exists();

		camera_switch = true;
		rec_fl = (FrameLayout) findViewById(R.id.rec_fl);
		rec_fl_small_container = (RelativeLayout) findViewById(R.id.rec_fl_small_container);
		rec_fl_small = (FrameLayout) findViewById(R.id.rec_fl_small);
		// Without an mp4 the camera fills the main frame; with one, the video takes the main frame
		// and the camera moves to the small frame.
		if (!ismp4file) {
			rec_fl.addView(mPreview);
		} else {
			// Two SurfaceView-based views overlap here, so the preview is raised as a media
			// overlay to draw above the video surface.
			mPreview.setZOrderMediaOverlay(true);
			rec_fl_small_container.setVisibility(View.VISIBLE);
			rec_fl_small.addView(mPreview);
			rec_fl.addView(vv);
		}
		inPreview = true;

		rec_btn_back = (Button) findViewById(R.id.rec_btn_back);
		rec_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});

		rec_btn_switchcam = (Button) findViewById(R.id.rec_btn_switchcam);
		rec_btn_switchcam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (inPreview) {
					mPreview.switchCamera();
				}
			}
		});

		rec_btn_takephoto = (Button) findViewById(R.id.rec_btn_takephoto);
		rec_btn_takephoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The shutter callback plays a click, no raw data is requested, and mPicture
				// receives the JPEG.
				mPreview.getCamera().takePicture(shutterCallback, null, mPicture);
			}
		});

		iv_recording = (ImageView) findViewById(R.id.rec_iv_recording);
		iv_recording.setVisibility(View.INVISIBLE);

		if (songid.equals("0") || ismp4file) {
			lv.setVisibility(View.INVISIBLE);
		} else {
			lv.setFontType();
			lv.loadlyric(songid);
		}
		// Hidden in every case; the record button makes it visible when recording starts.
		lv.setVisibility(View.INVISIBLE);
		recsong = new RecSong(MRecActivity.this, songid, vv, ismp4file);
		// percentage feeds the progress bar and position feeds the lyric view, but only when a
		// real song without mp4 is used.
		recsong.setOnProgressChangedListener(new RecSong.OnProgressChangedListener() {
			@Override
			public void onChanged(int percentage, int position, String playTime, String TotalTime) {
				tv_time.setText(playTime + "/" + TotalTime);
				rec_progressbar.setProgress(percentage);
				if (!songid.equals("0") && !ismp4file) {
					lv.update(position);
				}
			}
		});

		// Completion runs the same stop-then-upload path as the stop button.
		recsong.setOnRecCompletionListener(new RecSong.OnRecCompletionListener() {
			@Override
			public void onCompleted() {
				stopRec();
				uploadform();
			}
		});

		img = (ImageView) findViewById(R.id.attention);
		// The attention image pulses until the record button is first pressed.
		final Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.enlrgetoreduce);

		img.startAnimation(scaleAnimation);
		rec_btn_rec = (Button) findViewById(R.id.rec_btn_rec);
		rec_btn_stop = (Button) findViewById(R.id.rec_btn_stop);
		rec_btn_reset = (Button) findViewById(R.id.rec_btn_reset);
		rec_btn_pause = (Button) findViewById(R.id.rec_btn_pause);

		rec_btn_rec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				scaleAnimation.cancel();
				img.clearAnimation();
				img.setVisibility(View.GONE);
				// Prevents starting a second recording while one is running.
				if (!recsong.isRecording()) {
					lv.setVisibility(View.VISIBLE);
					startRec();
				}
			}
		});

		rec_btn_stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				stopRec();
				uploadform();
			}
		});

		rec_btn_reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Restarting goes through startRec, which also resets the lyrics to the top.
				stopRec();
				startRec();
			}
		});

		rec_btn_pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				recsong.pauseRec((Button) view);
			}
		});

		rec_seekbar_music = (SeekBar) findViewById(R.id.rec_seekbar_music);
		rec_seekbar_voice = (SeekBar) findViewById(R.id.rec_seekbar_voice);
		rec_seekbar_music.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The seekbar progress value is passed straight through as the volume.
				recsong.setMusicVol(progress);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		rec_seekbar_voice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				recsong.setVocalVol(progress);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		// Both volume bars stay disabled until startRec enables them.
		rec_seekbar_music.setEnabled(false);
		rec_seekbar_voice.setEnabled(false);
		if (ismp4file || songid.equals("0")) {
			ImageView iv_m = (ImageView) findViewById(R.id.rec_iv_music);
			ImageView iv_v = (ImageView) findViewById(R.id.rec_iv_voice);
			iv_m.setVisibility(View.INVISIBLE);
			iv_v.setVisibility(View.INVISIBLE);
			rec_seekbar_music.setVisibility(View.INVISIBLE);
			rec_seekbar_voice.setVisibility(View.INVISIBLE);
		}

		ll_control_panel = (RelativeLayout) findViewById(R.id.rec_ll_controlpanel);

		ctp_params = ll_control_panel.getLayoutParams();
		ctp_height_full = ctp_params.height;
		ctp_height_min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 105, getResources().getDisplayMetrics());

		// A tap only restores a hidden panel; hiding happens only in startRec.
		rec_fl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ctp_ishide) {
					control_panel_unhide();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // umeng counting
	}

	@Override
	protected void onPause() {
		// Stops recording whenever the activity leaves the foreground; stopRec also runs when
		// nothing is recording.
		stopRec();
		super.onPause();
		MobclickAgent.onPause(this); // umeng counting
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}

	// enable the camera
	private void enable_camera() {
		// When no front camera can be opened, mPreview stays null.
		mCamera_front = getCameraInstance();
		if (mCamera_front != null) {
			mCamera_front.setDisplayOrientation(0);
			mPreview = new CameraPreview(MRecActivity.this, mCamera_front);
		}
	}

	/** A safe way to get an instance of the front Camera object. */
	private Camera getCameraInstance() {
		// Checks every camera index and opens those facing front; an open that throws is logged
		// and skipped, so null comes back if none opened.
		Camera cam = null;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int cameraCount = Camera.getNumberOfCameras();
		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				try {
					cam = Camera.open(camIdx);
				} catch (RuntimeException e) {
					Log.e("CAMERA", "Camera failed to open: " + e.getLocalizedMessage());
				}
			}
		}

		return cam;
	}

	/**
	 * Uses the preview's current camera and profile, so a camera switched before recording is the
	 * one recorded.
	 */
	private void startRec() {
		if (!songid.equals("0") && !ismp4file) {
			lv.resetlyric();
		}
		recsong.startRec(mPreview.getCamera(), mPreview.getCamProfile());
		// Both volumes start at 80 each time, whatever the seekbars show.
		recsong.setMusicVol(80);
		recsong.setVocalVol(80);
		rec_btn_pause.setVisibility(View.VISIBLE);
		rec_btn_rec.setVisibility(View.INVISIBLE);
		rec_btn_switchcam.setVisibility(View.INVISIBLE);
		iv_recording.setVisibility(View.VISIBLE);
		rec_seekbar_music.setEnabled(true);
		rec_seekbar_voice.setEnabled(true);
		// control_panel_hide disables the seekbars enabled just above, so they only become usable
		// after the panel is tapped back.
		control_panel_hide();
	}

	private void stopRec() {
		rec_seekbar_music.setEnabled(false);
		rec_seekbar_voice.setEnabled(false);
		recsong.stopREC();
		rec_btn_pause.setVisibility(View.INVISIBLE);
		rec_btn_rec.setVisibility(View.VISIBLE);
		rec_btn_switchcam.setVisibility(View.VISIBLE);
		iv_recording.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAttachedToWindow() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON // keep the screen on
				| WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED // show over the lock screen
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON // wake the screen
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD // dismiss the keyguard
		);
		super.onAttachedToWindow();
	}

	// Mediaplayer to check the length of the video
	private void uploadform() {
		// get the file in media player
		Uri myUri = Uri.fromFile(new File(getExternalCacheDir() + "/tmp_video"));
		MediaPlayer mp = MediaPlayer.create(MRecActivity.this, myUri);
		int duration = 0;
		// MediaPlayer.create returns null when the file can't be opened; duration then stays 0,
		// which counts as too short.
		if (mp != null) {
			duration = mp.getDuration();
			mp.release();
		}

		// if logged in && long enough -> dialog upload
		if (uid != 0) {
			// duration / 1000 is integer division: 11999 ms gives 11 and the error dialog, 12000
			// ms gives 12 and the upload form.
			if (Math.floor(duration / 1000) >= 12.0) {
				dialog_uploadform = new UploadFormDialog(this, R.style.SettingDialog, songid, type);
				window = dialog_uploadform.getWindow();
				window.setGravity(Gravity.CENTER);
				window.setWindowAnimations(R.style.AnimationDialog);
				dialog_uploadform.show();
			} else {
				dialog_error = new ErrorDialog(this, R.style.SettingDialog, R.string.text_rec_error);
				window = dialog_error.getWindow();
				window.setGravity(Gravity.CENTER);
				window.setWindowAnimations(R.style.AnimationDialog);
				dialog_error.show();
			}
		} else {
			dialog_error = new ErrorDialog(this, R.style.SettingDialog, R.string.text_rec_error_nologin);
			window = dialog_error.getWindow();
			window.setGravity(Gravity.CENTER);
			window.setWindowAnimations(R.style.AnimationDialog);
			dialog_error.show();
		}
	}

	private PictureCallback mPicture = new PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// The millisecond timestamp in the name keeps successive photos from sharing a file.
			String mImageName = "CSHL_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
			File pFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
					.toString() + "/" + mImageName);
			try {
				FileOutputStream fos = new FileOutputStream(pFile);
				fos.write(data);
				fos.close();
			} catch (Exception error) {
			}
			// Camera preview stops after takePicture, so it is restarted here to keep the live
			// view running.
			mCamera_front.startPreview();
		}
	};

	private final ShutterCallback shutterCallback = new ShutterCallback() {
		@Override
		public void onShutter() {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			audioManager.playSoundEffect(AudioManager.FLAG_PLAY_SOUND);

		}
	};

	private void control_panel_hide() {
		ctp_ishide = true;
		// Slides the panel down by the full-minus-minimum height; setFillAfter keeps it drawn
		// there after the animation ends.
		Animation a_hide_control = new TranslateAnimation(0, 0, 0, ctp_height_full - ctp_height_min);
		a_hide_control.setDuration(1000L);
		a_hide_control.setFillAfter(true);
		a_hide_control.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rec_fl_small_container.getLayoutParams();
				// Once the panel is down, the small preview's bottom margin shrinks to 35dp so it
				// follows the panel.
				params.setMargins(0, 0, 0,
						(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics()));
				rec_fl_small_container.setLayoutParams(params);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		ll_control_panel.startAnimation(a_hide_control);
		// Panel controls are disabled while it is hidden; tapping rec_fl is the only way back.
		rec_btn_pause.setEnabled(false);
		rec_btn_rec.setEnabled(false);
		rec_btn_reset.setEnabled(false);
		rec_btn_stop.setEnabled(false);
		rec_seekbar_voice.setEnabled(false);
		rec_seekbar_music.setEnabled(false);
	}

	private void control_panel_unhide() {
		ctp_ishide = false;
		// Runs the hide slide in reverse, from the lowered offset back to 0.
		Animation a_hide_control = new TranslateAnimation(0, 0, ctp_height_full - ctp_height_min, 0);
		a_hide_control.setDuration(1000L);
		a_hide_control.setFillAfter(true);
		a_hide_control.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rec_fl_small_container.getLayoutParams();
				// Restores the small preview's 95dp bottom margin so it sits above the full panel
				// again.
				params.setMargins(0, 0, 0,
						(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95, getResources().getDisplayMetrics()));
				rec_fl_small_container.setLayoutParams(params);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		ll_control_panel.startAnimation(a_hide_control);
		rec_btn_pause.setEnabled(true);
		rec_btn_rec.setEnabled(true);
		rec_btn_reset.setEnabled(true);
		rec_btn_stop.setEnabled(true);
		rec_seekbar_voice.setEnabled(true);
		rec_seekbar_music.setEnabled(true);
	}
}
