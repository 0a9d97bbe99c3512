/*
 * Records camera video with MediaRecorder while a backing track plays, and reports playback
 * progress to a listener. startRec picks the backing: a full-screen VideoView clip when the mp4
 * flag is set, otherwise paired music and vocal MediaPlayers, or no playback at all when songid is
 * "0". It then starts the recorder and a 50 ms Handler loop that posts progress. pauseRec toggles
 * playback and the loop, stopREC tears everything down, and isRecording reads the shared player
 * and recorder fields. Both listeners must be set before startRec, since startRec and the
 * callbacks call them without null checks.
 */
package meng.bao.show.cc.cshl.singachina.action;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.io.IOException;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.SongTimeUtil;

public class RecSong {
	private Context mContext;
	private CamcorderProfile mCamProfile;
	private Camera mCamera;
	/**
	 * The value "0" means no backing track, so nothing is played and only the camera is recorded.
	 */
	private String songid;
	private MediaPlayer vocalPlayer;
	private MediaPlayer musicPlayer;
	private MediaRecorder mRecorder = null;
	private VideoView vv;
	
	/**
	 * Length of the backing track in milliseconds; it is set once the track is prepared and is the
	 * divisor for the percentage in the progress loop.
	 */
	private int totalTime = 0;
	private boolean ismp4file = false;
	
	public RecSong(Context context, String sid, VideoView videoView, boolean mp4file) {
		mContext = context;
		songid = sid;
		ismp4file = mp4file;
		vv = videoView;
	}
	
	public void startRec(Camera camera, CamcorderProfile camprofile) {
		mCamera = camera;
		mCamProfile = camprofile;
		
		mRecorder = new MediaRecorder();
		
		if(ismp4file) {
			// The clip path is <external cache>/Song/<songid>/<songid>.mp4, and the view is sized
			// to the full display in pixels.
			vv.setVideoPath(mContext.getExternalCacheDir()+"/Song/"+songid+"/"+songid+".mp4");
        	DisplayMetrics display = mContext.getResources().getDisplayMetrics();
        	int width = display.widthPixels;
        	int height = display.heightPixels;
            FrameLayout.LayoutParams videoviewlp = new FrameLayout.LayoutParams(width, height);
            
            vv.setLayoutParams(videoviewlp);
            vv.invalidate();
        	
            vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mOnRecCompletionListener.onCompleted();
					handler.removeCallbacks(runnable);
					mOnProgressChangedListener.onChanged(100, totalTime, SongTimeUtil.toFormatTime(totalTime), SongTimeUtil.toFormatTime(totalTime));
				}
			});
            
        	vv.seekTo(1);
            vv.start();
            // totalTime is only known once the clip is prepared, so the initial 0% report is sent
            // from this callback rather than directly, as in the MP3 branch.
            vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					totalTime = vv.getDuration();
					mOnProgressChangedListener.onChanged(0, 0, "0:00", SongTimeUtil.toFormatTime(totalTime));
				}
			});
		} else if(musicPlayer == null && !songid.equals("0")) {
			musicPlayer = new MediaPlayer();
			musicPlayer.reset();
			vocalPlayer = new MediaPlayer();
			vocalPlayer.reset();
			
			try {
				musicPlayer.setDataSource(mContext.getExternalCacheDir()+"/Song/"+songid+"/m.mp3");
				vocalPlayer.setDataSource(mContext.getExternalCacheDir()+"/Song/"+songid+"/v.mp3");
			} catch (IOException e) {
				e.printStackTrace();
				// This also releases the recorder, so startRec returns without recording when a
				// song file cannot be opened.
				releaseSongPlayers();
				return;
			}
			
	        musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mOnRecCompletionListener.onCompleted();
					handler.removeCallbacks(runnable);
					mOnProgressChangedListener.onChanged(100, totalTime, SongTimeUtil.toFormatTime(totalTime), SongTimeUtil.toFormatTime(totalTime));
				}
			});

			try {
				musicPlayer.prepare();
				vocalPlayer.prepare();
				// The duration comes from the vocal track, and the progress loop reads the vocal
				// player's position too, so the two stay consistent.
				totalTime = vocalPlayer.getDuration();
			} catch (IOException e) {
				e.printStackTrace();
				releaseSongPlayers();
				return;
			}
	        
	        mOnProgressChangedListener.onChanged(0, 0, "0:00", SongTimeUtil.toFormatTime(totalTime));

			musicPlayer.start();
			vocalPlayer.start();
		}
		
		// The camera must be unlocked before MediaRecorder.setCamera can use it; the catch below
		// locks it again if recording cannot start.
		mCamera.unlock();
		mRecorder.setOrientationHint(90);
		mRecorder.setCamera(mCamera);
		mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mRecorder.setProfile(mCamProfile);
		// This is called after setProfile, so the 2,000,000 bit/s rate replaces the profile's own
		// video bit rate.
		mRecorder.setVideoEncodingBitRate(2*1000*1000);
		mRecorder.setOutputFile(mContext.getExternalCacheDir()+"/tmp_video");
		
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            mCamera.lock();
        }
        
        // Starts the progress loop in every mode, including after a failed recorder start.
        handler.postDelayed(runnable, 50);
	}
	
	/**
	 * Called only when a song file fails to open or prepare, at which point both players and the
	 * recorder have been created.
	 */
	private void releaseSongPlayers() {
		musicPlayer.release();
		vocalPlayer.release();
		musicPlayer = null;
		vocalPlayer = null;
		mRecorder.release();
		mRecorder = null;
	}
	
	/**
	 * Toggles the backing playback and the progress loop. The button shows scnp_rec_btn_rec while
	 * paused and scnp_rec_btn_rec_pause while playing.
	 */
	public void pauseRec(Button butn_rec_pause) {
		if(ismp4file) {
			if(vv.isPlaying()) {
				vv.pause();
				handler.removeCallbacks(runnable);
				butn_rec_pause.setBackgroundResource(R.drawable.scnp_rec_btn_rec);
			} else {
				vv.start();
				handler.postDelayed(runnable, 50);
				butn_rec_pause.setBackgroundResource(R.drawable.scnp_rec_btn_rec_pause);
			}
		} else {
			if(musicPlayer != null) {
				if(musicPlayer.isPlaying()) {
					musicPlayer.pause();
					vocalPlayer.pause();
					handler.removeCallbacks(runnable);
					butn_rec_pause.setBackgroundResource(R.drawable.scnp_rec_btn_rec);
				} else {
					musicPlayer.start();
					vocalPlayer.start();
					handler.postDelayed(runnable, 50);
					butn_rec_pause.setBackgroundResource(R.drawable.scnp_rec_btn_rec_pause);
				}
			}
		}
	}
	
	public void stopREC() {
		if(ismp4file) {
			handler.removeCallbacks(runnable);
			vv.stopPlayback();
			mOnProgressChangedListener.onChanged(0, 0, "0:00", SongTimeUtil.toFormatTime(totalTime));
		} else {
			// With no song there are no players, but the progress loop still has to be cancelled.
			if(musicPlayer != null || songid.equals("0")) {
				handler.removeCallbacks(runnable);
				
				if(!songid.equals("0")) {
					musicPlayer.stop();
					vocalPlayer.stop();
					musicPlayer.reset();
					vocalPlayer.reset();
					musicPlayer = null;
					vocalPlayer = null;
				}
			}
		}
		// A recorder that failed to start was already set to null, so it is not stopped here.
		if(mRecorder != null) {
			mRecorder.stop();
			mRecorder.reset();
			mRecorder = null;
		}
		if(!songid.equals("0")) {
			mOnProgressChangedListener.onChanged(0, 0, "0:00", SongTimeUtil.toFormatTime(totalTime));
		} else {
			mOnProgressChangedListener.onChanged(0, 0, "0:00", "0:00");
		}
	}
	
	/**
	 * With a song, this is true only while a player is playing, so a paused recording reports
	 * false. In the other modes it is true whenever the recorder exists.
	 */
	public boolean isRecording() {
		boolean flag = false;
		if(ismp4file) {
			if(mRecorder != null) {
				flag = true;
			}
		} else {
			if(!songid.equals("0")) {
				if(musicPlayer != null && vocalPlayer != null) {
					if(musicPlayer.isPlaying() || vocalPlayer.isPlaying()) {
						flag = true;
					}
				}
			} else {
				if(mRecorder != null) {
					flag = true;
				}
			}
		}
		return flag;
	}
	
	public void setVocalVol(int vol) {
		if(!songid.equals("0") && !ismp4file && vocalPlayer != null) {
			// Maps 0..99 onto a log curve: vol 0 gives 1-1=0, vol 90 gives 1-log(10)/log(100)=0.5,
			// and vol 99 gives 1-0=1.
			float log1 = (float)(Math.log(100-vol)/Math.log(100));
			vocalPlayer.setVolume(1-log1, 1-log1);
		}
	}
	
	public void setMusicVol(int vol) {
		if(!songid.equals("0") && !ismp4file && musicPlayer != null) {
			float log1 = (float)(Math.log(100-vol)/Math.log(100));
			musicPlayer.setVolume(1-log1, 1-log1);
		}
	}
	
	/**
	 * Bound to the looper of the thread that constructs RecSong, so the progress loop runs on that
	 * thread.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if(ismp4file) {
				int playtime = vv.getCurrentPosition();
				// Floors the share of the clip played; for example, 30000 of 120000 ms gives 25.
				mOnProgressChangedListener.onChanged(((int)Math.floor((double)playtime/totalTime*100.0)), playtime, SongTimeUtil.toFormatTime(playtime), SongTimeUtil.toFormatTime(totalTime));
			} else {
				if(!songid.equals("0")) {
					int playtime = vocalPlayer.getCurrentPosition();
					mOnProgressChangedListener.onChanged(((int)Math.floor((double)playtime/totalTime*100.0)), playtime, SongTimeUtil.toFormatTime(playtime), SongTimeUtil.toFormatTime(totalTime));
				} else {
					// With no backing track, progress is pinned at 100 and both times show
					// placeholders.
					mOnProgressChangedListener.onChanged(100, 0, "X:XX", "X:XX");
				}
			}
			
			// Reschedules itself every 50 ms until removeCallbacks cancels it.
			handler.postDelayed(this, 50);
		}
	};
	
	OnProgressChangedListener mOnProgressChangedListener;
	public interface OnProgressChangedListener {
        public void onChanged(int progress, int newPosition, String formatTime, String formatTotalTime);
    } 
	public void setOnProgressChangedListener(OnProgressChangedListener eventListener) {
		mOnProgressChangedListener = eventListener;
    }
	
	OnRecCompletionListener mOnRecCompletionListener;
	public interface OnRecCompletionListener {
        public void onCompleted();
    } 
	public void setOnRecCompletionListener(OnRecCompletionListener eventListener) {
		mOnRecCompletionListener = eventListener;
    }
}
