/*
 * Manages playback for two modes that share one set of MediaPlayer fields: a karaoke mode and a
 * preview mode. In karaoke mode an accompaniment player drives an LrcManager and a second player
 * carries the karaoke audio. In preview mode a single player renders onto a VideoPreview surface.
 * Callers pick one setMedia overload and then drive start, stop, reStart or reset, and finish with
 * releaseMedia. The saved position in mCurrentPostion passes from stop or releaseMedia to reStart,
 * and saveBitmap separately writes a frame of the temp cache file as a PNG thumbnail.
 */
package meng.bao.show.cc.cshl.ui.widget.gc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import meng.bao.show.cc.cshl.controller.local.LrcManager;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.ui.widget.media.VideoPreview;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;

public class CameraMediaManager 
{
	private static String TAG = CameraMediaManager.class.getSimpleName();
	
	/**
	 * 相机管理类
	 */
	private Camera mCamera;
	/**
	 * 视频播放器(主要为设置音频和视频的播放)
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * 音频播放器(主要为卡拉OK音频的播放)
	 */
	private MediaPlayer mMediaPlayer1;
	
	private String path;
	private Context mContext;
	
	/**
	 * Playback position in milliseconds, saved from the main player by stop and releaseMedia and
	 * read by reStart. It starts at 0, so a reStart with no earlier stop plays from the beginning.
	 */
	private int mCurrentPostion;
	
	/** 播放器监听器 **/
	private OnPreparedListener preparedListener;
	/**
	 * These three listeners are stored only by the preview overload of setMedia; the karaoke
	 * overload reads completionListener back from here.
	 */
	private OnVideoSizeChangedListener videoSizeListener;
	private OnCompletionListener completionListener;
	
	private LrcManager mLrcManager=null;
	
	/**
	 * 构造相机媒体管理类
	 * @param context
	 */
	public CameraMediaManager(Context context) 
	{
		mCurrentPostion = 0;
		mContext = context;
	}
	
	/**
	 * Builds both karaoke players, handing the accompaniment player to lrcManager so the lyrics
	 * can follow it. A null lrcManager throws before the second player is created. Both prepare
	 * calls are synchronous, so this blocks until both files are ready; a checked failure is only
	 * printed and can leave either player partly set up.
	 */
	public void setMedia(String accompanyPath, String karaokePath, 
			LrcManager lrcManager, OnPreparedListener _preparedListener)
	{
		mLrcManager = lrcManager;
		try
		{
			mMediaPlayer = new MediaPlayer();
			lrcManager.setmPlayer(mMediaPlayer);

			mMediaPlayer.setDataSource(accompanyPath);
			// This is the listener stored by an earlier preview setMedia call, or null if that
			// overload was never used.
			mMediaPlayer.setOnCompletionListener(completionListener);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
			mMediaPlayer.setOnPreparedListener(_preparedListener);

			mMediaPlayer1 = new MediaPlayer();
			mMediaPlayer1.setDataSource(karaokePath);
			mMediaPlayer1.setAudioStreamType(AudioManager.STREAM_SYSTEM);

			mMediaPlayer.prepare();
			mMediaPlayer1.prepare();

		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (IllegalStateException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取媒体时长
	 * @return
	 */
	public int getDuration()
	{
		return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
	}
	
	/**
	 * 设置媒体
	 * @param mediaPath
	 * @param videoPreview
	 * @param videoSizeChangeListener 视频尺寸相关监听
	 * @param _preparedListener 视频播放相关监听
	 * @param competionListener 视频完成相关监听
	 */
	public void setMedia(String mediaPath, VideoPreview videoPreview, 
			OnVideoSizeChangedListener videoSizeChangeListener,
			OnPreparedListener _preparedListener,
			OnCompletionListener competionListener)
	{
		// Preview mode replaces mMediaPlayer without releasing a previous instance, so callers
		// should call releaseMedia first when switching media.
		this.preparedListener = _preparedListener;
		this.videoSizeListener = videoSizeChangeListener;
		this.completionListener = competionListener;
		try 
		{
			path = mediaPath;
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDisplay(videoPreview.getSurfaceView().getHolder());
			mMediaPlayer.setDataSource(mediaPath);
			mMediaPlayer.setOnVideoSizeChangedListener(videoSizeChangeListener);
			mMediaPlayer.setOnPreparedListener(_preparedListener);
			mMediaPlayer.setOnCompletionListener(competionListener);
			mMediaPlayer.prepare();
			// Moves to 2 ms after preparing, the same start point that reset returns to.
			mMediaPlayer.seekTo(2);
			// The ratio is width over height; for example 1280x720 gives about 1.78. The check
			// skips a zero height so that no infinite or NaN ratio reaches the preview.
			if(mMediaPlayer.getVideoHeight() > 0)
			{
				videoPreview.setAspectRatio((float) mMediaPlayer.getVideoWidth() / mMediaPlayer.getVideoHeight());
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 让播放器开始播放
	 */
	public void start()
	{
		// The second player and the lyrics start only when both it and an LrcManager exist, that
		// is in karaoke mode. The lyrics are started just before the karaoke audio.
		if(mMediaPlayer != null)
		{
			mMediaPlayer.start();
		}
		if(mMediaPlayer1 != null)
		{
			if(mLrcManager != null)
			{
				mLrcManager.startPlay();
				mMediaPlayer1.start();
			}
		}
	}
	
	/**
	 * Rewinds both players to 2 ms without starting them; the karaoke player is rewound only when
	 * an LrcManager is set.
	 */
	public void reset()
	{
		if(mMediaPlayer != null)
		{
			mMediaPlayer.seekTo(2);
		}
		if(mMediaPlayer1 != null)
		{
			if(mLrcManager != null)
			{
				mMediaPlayer1.seekTo(2);
			}
		}
	}
	
	/**
	 * The main player is paused rather than stopped, so reStart can seek and resume it, and its
	 * position is saved only if it was playing. The karaoke player is stopped, which under
	 * MediaPlayer rules needs a new prepare before it can play again, and reStart does not resume
	 * it.
	 */
	public void stop()
	{
		if(mMediaPlayer != null)
		{
			if(mMediaPlayer.isPlaying())
			{
				mCurrentPostion = mMediaPlayer.getCurrentPosition();
				mMediaPlayer.pause();
			}
		}
		if(mMediaPlayer1 != null)
		{
			if(mMediaPlayer1.isPlaying())
			{
				mMediaPlayer1.stop();
			}
		}
		if(mLrcManager != null)
		{
			mLrcManager.stopPlay();
		}
	}
	
	/**
	 * 修改播放器音量
	 * @param voice
	 */
	public void changeMediaVoice(float voice)
	{
		// Only the main player's volume changes, with the same value for the left and right
		// channels; the karaoke player keeps its level.
		if(mMediaPlayer != null)
		{
			mMediaPlayer.setVolume(voice, voice);
		}
	}
	
	public void reStart()
	{
		// Resumes only the main player from the position saved by stop, so in karaoke mode the
		// karaoke audio and the lyrics stay stopped.
		if(mMediaPlayer != null)
		{
			mMediaPlayer.seekTo(mCurrentPostion);
			mMediaPlayer.start();
		}
	}
	
	public boolean isPlay()
	{
		return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
	}
	
	/**
	 * 获取视频当前播放时间和总时长
	 * @return int[0] 当前播放时间
	 * 		   int[1] 总播放时间
	 */
	public int[] getCurrentPlayTime()
	{
		int x, y;
		// With no player this returns {0, 0}; otherwise it returns {position, duration} in
		// milliseconds.
		y = mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
		x = mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
		return new int[]{x, y};
	}
	
	public void releaseMedia()
	{
		// Nothing is released while the main player is null, so the karaoke player is released
		// only together with it. Because the fields are set to null, a second call does nothing.
		if(mMediaPlayer != null)
		{
			mCurrentPostion = mMediaPlayer.getCurrentPosition();
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
			if(mMediaPlayer1 != null)
			{
				// mLrcManager cannot be null here, because the karaoke setMedia dereferences it
				// before it creates mMediaPlayer1.
				mLrcManager.stopPlay();
				if(mMediaPlayer1.isPlaying())
				{
					mMediaPlayer1.stop();
				}
				mMediaPlayer1.release();
				mMediaPlayer1 = null;
			}
			LogFactory.e(TAG, "release media...");
		}
	}
	
	/**
	 * Reads a frame from the temp cache file using getFrameAtTime with no time argument, then
	 * writes it as a PNG to the temp breviary path. Any read failure or a null frame returns
	 * without touching the saved file. PNG is lossless, so the quality value of 90 has no effect.
	 */
	@SuppressLint("NewApi")
	public void saveBitmap()
	{
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		Bitmap frame;
		try
		{
			media.setDataSource(MengApp.getInstance().getTempCachePath());
			frame = media.getFrameAtTime();
		} catch (RuntimeException e)
		{
			e.printStackTrace();
			return;
		}
		if(frame == null)
		{
			return;
		}
		File saveFile = new File(MengApp.getInstance().getTempBreviaryPath());
		// Deletes the old thumbnail first so that the new stream starts from an empty file.
		if(saveFile.exists())
		{
			saveFile.delete();
		}
		try 
		{
			FileOutputStream fos = new FileOutputStream(saveFile);
			if(frame.compress(Bitmap.CompressFormat.PNG, 90, fos))
			{
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
}
