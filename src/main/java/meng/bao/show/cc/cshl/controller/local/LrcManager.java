/*
 * Keeps an LrcView in step with a MediaPlayer. startPlay starts playback, loads the lyric rows
 * from the media's lrc file, and begins a handler loop that moves the view to the player's
 * position every 100 ms. When playback completes, the view is reset and the loop is cancelled. The
 * first constructor takes a player and hooks its completion callback. The second takes no player,
 * registers a seek listener so dragging the lyrics moves playback, and relies on setmPlayer to
 * provide the player later. Both the loop and the seek listener read the shared mPlayer field.
 */
package meng.bao.show.cc.cshl.controller.local;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.model.Media;
import meng.bao.show.cc.cshl.ui.widget.lrcview.DefaultLrcParser;
import meng.bao.show.cc.cshl.ui.widget.lrcview.LrcRow;
import meng.bao.show.cc.cshl.ui.widget.lrcview.LrcView;

public class LrcManager {

	private Context context;

	private LrcView mLrcView;

	private MediaPlayer mPlayer;
	/** 显示播放器内容 */
	private Toast mPlayerToast;
	/** 显示LrcView内容 (字体大小) */
	private Toast mLrcToast;

	private TextView mPlayerToastTv;
	private TextView mLrcToastTv;

	private Media media;

	/**
	 * This form registers no seek listener, so dragging the lyrics does not move the player.
	 */
	public LrcManager(Context context, LrcView lrcView, MediaPlayer mPlayer, Media media) {
		this.context = context;
		this.media = media;
		this.mPlayer = mPlayer;
		mLrcView = lrcView;
		mLrcView.setOnLrcClickListener(onLrcClickListener);
		this.mPlayer.setOnCompletionListener(onCompletionListener);
	}
	
	/**
	 * mPlayer stays null until setmPlayer is called, so startPlay or a lyric seek before then
	 * throws NullPointerException.
	 */
	public LrcManager(Context context, LrcView lrcView, Media media) {
		this.context = context;
		this.media = media;
		mLrcView = lrcView;
		mLrcView.setOnSeekToListener(onSeekToListener);
		mLrcView.setOnLrcClickListener(onLrcClickListener);
	}
	
	public void reset() {
		if(mLrcView != null) {
			mLrcView.reset();
			// Removing message 0 cancels the pending tick, which ends the position loop.
			handler.removeMessages(0);
		}
	}

	public void startPlay() {
		mPlayer.start();
		// The rows are null if the file is missing or cannot be read, and the view then receives
		// null.
		mLrcView.setLrcRows(getLrcRows());
		handler.sendEmptyMessage(0);
	}

	/**
	 * Only drops the reference and leaves playback running. The loop ends on its next tick,
	 * because handleMessage does not reschedule while mPlayer is null.
	 */
	public void stopPlay() {
		if (mPlayer != null) {
			mPlayer = null;
		}
	}

	public void setTextSize(int percent) {
		// Float division keeps fractions: a percent of 150 gives a factor of 1.5 and a toast
		// reading "150%".
		mLrcView.setLrcScalingFactor(percent / 100f);
		showLrcToast(percent + "%");
	}

	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
	 * the LrcManager. Each tick reposts itself after 100 ms while a player is set.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(mPlayer != null) {
				mLrcView.seekTo(mPlayer.getCurrentPosition(), true, false);
				handler.sendEmptyMessageDelayed(0, 100);
			}
		}
	};

	/**
	 * 把指定签时间(进度条刻度)格式化为分：秒
	 * 
	 * @param progress
	 *            进度条刻度格式化
	 * @return 返回格式化日期
	 */
	private String formatTimeFromProgress(int progress) {

		// Progress is in milliseconds: 125300 gives 125 seconds, which is 2 minutes 5 seconds,
		// formatted as "02:05". Minutes are not capped, so 6000000 ms gives "100:00".
		int sec = progress / 1000;

		int minPast = sec / 60;

		int secPast = sec % 60;

		String minString = "";

		String secString = "";
		if (minPast < 10) {
			minString += "0" + minPast;
		} else {
			minString += minPast;
		}
		if (secPast < 10) {
			secString += "0" + secPast;
		} else {
			secString += secPast;
		}

		return minString + ":" + secString;
	}

	private List<LrcRow> getLrcRows() {
		List<LrcRow> lrcRows = null;
		File lrcFile = new File(media.getLrcPath());
		if (lrcFile.exists()) {
			InputStream inputStream = null;
			try {
				inputStream = new FileInputStream(lrcFile);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			if (inputStream != null) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuffer sb = new StringBuffer();
				String str = null;
				try {
					while ((str = reader.readLine()) != null) {
						// readLine strips line endings, so each line gets a newline added back
						// before parsing.
						sb.append(str + "\n");
					}
					System.out.println(sb.toString());
					lrcRows = DefaultLrcParser.getIstance().getLrcRows(
							sb.toString());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			Toast.makeText(context, "歌词文件没有找到", Toast.LENGTH_SHORT).show();
		}
		return lrcRows;
	}

	LrcView.OnLrcClickListener onLrcClickListener = new LrcView.OnLrcClickListener() {

		@Override
		public void onClick() {
			Toast.makeText(context, "歌词被点击啦", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Creates the toast once and reuses it, so repeated calls change its text instead of stacking
	 * new toasts. The cast requires the root of R.layout.toast to be a TextView.
	 */
	private void showPlayerToast(String text) {
		if (mPlayerToast == null) {
			mPlayerToast = new Toast(context);
			mPlayerToastTv = (TextView) LayoutInflater.from(context).inflate(
					R.layout.toast, null);
			mPlayerToast.setView(mPlayerToastTv);
			mPlayerToast.setDuration(Toast.LENGTH_SHORT);
		}

		mPlayerToastTv.setText(text);

		mPlayerToast.show();
	}

	/**
	 * Works like showPlayerToast but keeps a separate toast and view for lyric messages.
	 */
	private void showLrcToast(String text) {
		if (mLrcToast == null) {
			mLrcToast = new Toast(context);
			mLrcToastTv = (TextView) LayoutInflater.from(context).inflate(
					R.layout.toast, null);
			mLrcToast.setView(mLrcToastTv);
			mLrcToast.setDuration(Toast.LENGTH_SHORT);
		}

		mLrcToastTv.setText(text);

		mLrcToast.show();
	}

	MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			mLrcView.reset();
			// Cancels the pending tick so the position loop stops after playback completes.
			handler.removeMessages(0);
		}
	};

	LrcView.OnSeekToListener onSeekToListener = new LrcView.OnSeekToListener() {

		@Override
		public void onSeekTo(int progress) {
			// Passes the view's progress straight to MediaPlayer.seekTo, which takes milliseconds.
			mPlayer.seekTo(progress);
		}
	};

	public MediaPlayer getmPlayer() {
		return mPlayer;
	}

	/**
	 * Hooks the completion callback onto the new player. A null argument throws
	 * NullPointerException.
	 */
	public void setmPlayer(MediaPlayer mPlayer) {
		this.mPlayer = mPlayer;
		this.mPlayer.setOnCompletionListener(onCompletionListener);
	}
}
