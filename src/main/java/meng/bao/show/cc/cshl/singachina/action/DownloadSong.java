/*
 * Downloads a song's zip into the external cache under "Song", unless a folder named after the
 * song id already exists there. The constructor builds a centered DownloadDialog once, and each
 * download shows it and hands its progress bar, title and OK button to a DownloadFileSong task.
 * Dismissing the dialog cancels the latest task, if one was started, and refreshes the song list
 * adapter.
 */
package meng.bao.show.cc.cshl.singachina.action;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.net.DownloadFileSong;
import meng.bao.show.cc.cshl.singachina.adapter.SongListArrayAdapter;
import meng.bao.show.cc.cshl.singachina.dialog.DownloadDialog;

public class DownloadSong {
	private Context mContext;
	private DownloadFileSong mDf;
	private Dialog dialog_download;
	private SongListArrayAdapter mSlaa;

	public DownloadSong(Context context, SongListArrayAdapter slaa) {
		super();
		mContext = context;
		mSlaa = slaa;
		// 下载窗口构造
		dialog_download = new DownloadDialog(mContext, R.style.SettingDialog);
		Window window = dialog_download.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.AnimationDialog);
		dialog_download.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// mDf stays null until the first download starts; later dismissals cancel
				// whichever task ran last.
				if (mDf != null) {
					mDf.canceldownload();
					mDf.cancel(true);
				}
				mSlaa.notifyDataSetChanged();
			}
		});
	}

	public void download(String songid) {
		dialog_download.show();
		ProgressBar pb = (ProgressBar) dialog_download.findViewById(R.id.progress_bar);
		TextView tv = (TextView) dialog_download.findViewById(R.id.tv_progress_title);
		ImageButton btn_ok = (ImageButton) dialog_download.findViewById(R.id.btn_progressbar_ok);
		// The views are looked up after show().
		tv.setText(mContext.getResources().getString(R.string.text_downprogress));

		System.out.println("Song ID = " + songid);
		String sBaseDir = mContext.getExternalCacheDir() + "/Song";
		String sDir = sBaseDir + "/" + songid;
		new File(sBaseDir);

		File fDir = new File(sDir);
		// An existing folder named after the song id counts as downloaded; otherwise the task gets
		// the zip URL, the base folder and the zip file name as three strings.
		if (fDir.exists() && fDir.isDirectory()) {
			System.out.println("Already downloaded.");
		} else {
			System.out.println("Prepear downloading...");
			mDf = new DownloadFileSong(mContext, btn_ok, tv, pb);
			mDf.execute(new String[] { "https://s1.service.example/files/song/" + songid + ".zip", sBaseDir,
					songid + ".zip" });
		}
	}

}
