/*
 * Records a clip in numbered parts, either video with audio from a supplied Camera or audio only
 * from the microphone, into cache files named "tmp_<item>_<part>_video" or "_audio", and plays a
 * clip's parts back in order. record_start begins a part and schedules a 50 ms runnable that
 * advances a millisecond timeline and the progress bar. record_pause stops the part, keeps it only
 * if it ran over 1500 ms, and only then moves part_id on. The timeline totals kept parts and added
 * sound effects, and recording stops at 39900 ms. replay finds a clip's files by name prefix,
 * sorts them by part number and chains them through MediaPlayer completion callbacks.
 */
package meng.bao.show.cc.cshl.singachina.action;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.VideoView;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.CameraPreview;
import meng.bao.show.cc.cshl.common.ToastBox;

public class CreateFlip {
	/**
	 * Item and part numbers make up the temp file names, so changing either during a recording
	 * changes where later parts go.
	 */
	private int pic_item_id;
	private int part_id = 0;
	private MediaPlayer mp;
	private MediaRecorder mRecorder = null;
	private CameraPreview mPv = null;
	private VideoView mVv = null;
	private ProgressBar mPb;
	private Handler handler;
	private int rectime;
	private long rectime_start;
	private int replayitemid;
	private int timeline;
	/**
	 * Timeline value at the start of the current part; the part's length is added to it.
	 */
	private int timeline_base;
	private Context mContext;
	private boolean camera_status;
	private Camera cam;

	public CreateFlip(Context context, ProgressBar pb, boolean camera_status, Camera cam) {
		mContext = context;
		handler = new Handler();
		timeline = 0;
		mPb = pb;
		mp = new MediaPlayer();
		this.camera_status = camera_status;
		this.cam = cam;
		
	}

	public void record_start(int pid, int w, int h) {
		System.out.println("camera_status:"+camera_status);
		pic_item_id = pid;
		rectime_start = System.currentTimeMillis();
		rectime = 0;
		// Saved so a too-short part can roll the timeline back to this point.
		timeline_base = timeline;

		mPb.setProgress(timeline);
		// At 39400 ms or more no part starts, since under 500 ms would remain before the 39900 ms
		// stop.
		if (timeline >= 39400){
			new ToastBox(mContext,R.string.msg_recordtime_max, false);
		}else {
			mRecorder = new MediaRecorder();

			if (camera_status) {
				// Unlocked so MediaRecorder can use the camera; the failure path below and
				// record_pause lock it again.
				cam.unlock();
				mRecorder.setOrientationHint(90);
				mRecorder.setCamera(cam);
				mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
				mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

				// The profile sets the output format and encoders, and the bit rate set after it
				// replaces the profile's value.
				mRecorder.setProfile(CamcorderProfile.get(1, CamcorderProfile.QUALITY_HIGH));
				mRecorder.setOutputFile(mContext.getExternalCacheDir() + "/tmp_"
						+ pic_item_id + "_" + part_id + "_video");
				mRecorder.setVideoEncodingBitRate(2000000);
			} else {
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				mRecorder.setOutputFile(mContext.getExternalCacheDir() + "/tmp_"
						+ pic_item_id + "_" + part_id + "_audio");
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			}

			try {
				mRecorder.prepare();
				mRecorder.start();
			} catch (Exception e) {
				Log.e("", "prepare() failed");
				mRecorder.release();
				mRecorder = null;
				if (camera_status) {
					cam.lock();
				}
				return;
			}
			// First progress tick comes 50 ms after the start.
			handler.postDelayed(runnable, 50);
		}
	}

	/**
	 * The parameter shadows the field and names the file deleted for a too-short part; the result
	 * is true in every case.
	 */
	public boolean record_pause(int pic_item_id) {
		if (mRecorder != null) {
			handler.removeCallbacks(runnable);
			rectime = (int) (System.currentTimeMillis() - rectime_start);
			System.out.println(timeline);
			if (camera_status) {
				cam.lock();
			}

			// For example, a part begun at timeline 10000 that ran 2300 ms is kept and moves the
			// timeline to 12300; one that ran 1200 ms resets it to 10000 and deletes its file.
			if (rectime > 1500) {
				mRecorder.stop();
				timeline = timeline_base + rectime;
				mPb.setProgress(timeline);
				mRecorder.release();
				mRecorder = null;
				// Only a kept part advances the number; a discarded part's number is reused by the
				// next recording.
				part_id++;
			} else {
				mRecorder.release();
				mRecorder = null;
				new ToastBox(mContext,R.string.msg_rec_too_short, false);
				timeline = timeline_base;
				mPb.setProgress(timeline_base);
				// Remove the too-short part, named as in record_start
				File f = new File(mContext.getExternalCacheDir() + "/tmp_"
						+ pic_item_id + "_" + part_id + (camera_status ? "_video" : "_audio"));
				f.delete();
			}
		}
		return true;
	}

	/**
	 * Reschedules itself every 50 ms while recording; record_pause removes it.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// 在这里可以更新视图了
			rectime = (int) (System.currentTimeMillis() - rectime_start);
			timeline = timeline_base + rectime;
			mPb.setProgress(timeline);

			if (timeline >= 39900) {
				record_pause(pic_item_id);
				new ToastBox(mContext,R.string.msg_recordtime_max, false);
			} else {
				handler.postDelayed(runnable, 50);
			}
		}

	};

	/**
	 * Deletes every plain file in the external cache directory, not only recording parts;
	 * subdirectories such as the Song folder used by DownloadSong are kept.
	 */
	public static void delete_rec_tmp_file(Context context) {
		File dir = context.getExternalCacheDir();
		String[] children = dir.list();
		for (int i = 0; i < children.length; i++) {
			File tmp = new File(dir, children[i]);
			if (tmp.isFile()) {
				tmp.delete();
			}
		}
		System.out.println("Delete temp file done.");
	}

	public int get_part_id() {
		return part_id;
	}

	public void reset_partid_set_picitemid(int j) {
		part_id = 0;
		set_pic_item_id(j);
	}

	public void set_pic_item_id(int j) {
		pic_item_id = j;
	}

	public int get_pic_item_id() {
		return pic_item_id;
	}

	/**
	 * A sound effect uses up a part number and adds its length in ms to the timeline without
	 * recording anything.
	 */
	public void add_sound_effect(int time) {
		part_id++;
		timeline = timeline + time;
		mPb.setProgress(timeline);
	}

	public int getprogress() {
		return mPb.getProgress();
	}

	public boolean is_playing() {
		return mp.isPlaying();
	}

	/**
	 * For "tmp_7_3_audio", splitting on "_" gives tmp, 7, 3, audio, so this returns 3.
	 */
	private static int part_of(String name) {
		return Integer.parseInt(name.split("_")[2]);
	}

	/**
	 * Plays every cache file whose name starts with "tmp_" plus the item id and "_", one after
	 * another, in part order.
	 */
	public void replay(final int play_pic_item, CameraPreview pv,
			VideoView vv) {
		FilenameFilter filefilter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.startsWith("tmp_" + play_pic_item + "_");
			}
		};
		final String[] flist;
		// Playback always starts from the first part.
		replayitemid = 0;
		if (pv != null && vv != null) {
			mPv = pv;
			mVv = vv;
		}

		final File dir = mContext.getExternalCacheDir();
		flist = dir.list(filefilter);
		// Play order is by part number.
		Arrays.sort(flist, new Comparator<String>() {
			public int compare(String a, String b) {
				return part_of(a) - part_of(b);
			}
		});

		if (flist.length > 0) {
			// Each completion resets the player and starts the next file; replayitemid holds the
			// position in flist.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.reset();
					replayitemid++;
					if (replayitemid < flist.length) {
						try {
							mp.setDataSource(dir.toString() + "/"
									+ flist[replayitemid]);
							mp.prepare();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						mp.start();
					} else {
						if (mPv != null && mVv != null) {

						}
					}
				}
			});
			try {
				// Starts with flist[0]; when no file matches, nothing plays.
				mp.setDataSource(dir.toString() + "/" + flist[replayitemid]);
				mp.prepare();
				mp.start();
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
	}
}
