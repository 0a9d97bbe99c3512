/*
 * Holds at most one MediaPlayer for background music and offers pause, stop and release. Every
 * call checks the player for null first, so each is harmless when no player exists.
 */
package meng.bao.show.cc.cshl.media;

import android.content.Context;
import android.media.MediaPlayer;

public class MediaPlayerManager {

	public static String TAG = MediaPlayerManager.class.getSimpleName();

	public Context mContext;

	private MediaPlayer mediaPlayer;

	public MediaPlayerManager(Context mContext) {
		this.mContext = mContext;
	}

	public void pauseBGMusic() {
		if (mediaPlayer != null&&mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/**
	 * Only a playing player is stopped here; a paused one is left as it is, and freeMedia releases
	 * the player in any state.
	 */
	public void stopBGMusic() {
		if (mediaPlayer != null&&mediaPlayer.isPlaying()) {
			 mediaPlayer.stop();
			 mediaPlayer.reset();
			 mediaPlayer=null;
		}
	}

	public void freeMedia() {
		if (this.mediaPlayer != null) {
			this.mediaPlayer.reset();
			this.mediaPlayer = null;
		}
	}

}
