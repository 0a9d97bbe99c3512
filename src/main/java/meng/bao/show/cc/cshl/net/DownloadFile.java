/*
 * Runs downloads off the main thread as an AsyncTask. onPreExecute shows the dialog, and
 * doInBackground fetches every file through the static download helper. onPostExecute then closes
 * the dialog and either shows a network-error toast or replays the button click. The constructor
 * used decides the mode: a non-null mSceneIds list means scene pages; otherwise the three params
 * name one file. The first failure stops the run and the result becomes false.
 */
package meng.bao.show.cc.cshl.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.ToastBox;

/**
 * Downloads files while a dialog is shown.
 * - With a button (a Button or a NetworkImageView): execute(url, dir, fileName) saves one file
 *   (a sound effect); afterwards the button is clicked again, so what it started goes on with the
 *   file in place.
 * - With scene ids: execute(dir) saves the pages of a scene, one id per page,
 *   UrlMaker.getFlipSceneImg(id, n) as dir/<id>_<n>.jpg (n from 1).
 * A file appears under its name only once it is complete.
 */
public class DownloadFile extends AsyncTask<String, Void, Boolean> {
	private Context mContext;
	private View mBtn;
	private ArrayList<String> mSceneIds;
	private Dialog mDialog;

	public DownloadFile(View btn, Dialog dialog) {
		// The Context is taken from the button, so the error toast is tied to the button's screen.
		mContext = btn.getContext();
		mBtn = btn;
		mDialog = dialog;
	}

	public DownloadFile(Context context, ArrayList<String> sceneIds, Dialog dialog) {
		mContext = context;
		mSceneIds = sceneIds;
		mDialog = dialog;
	}

	@Override
	protected void onPreExecute() {
		mDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// One failing page throws out of the loop. Later pages are then skipped, while pages
			// already saved stay on disk.
			if (mSceneIds != null) {
				for (int i = 0; i < mSceneIds.size(); i++) {
					String id = mSceneIds.get(i);
					// Page numbers follow list position, not the id. For ids ["a","b"] and dir
					// "/x", this saves /x/a_1.jpg from getFlipSceneImg("a", 1) and /x/b_2.jpg from
					// getFlipSceneImg("b", 2).
					download(UrlMaker.getFlipSceneImg(id, i + 1), params[0], id + "_" + (i + 1) + ".jpg");
				}
			} else {
				// params must hold url, dir and fileName in that order. With fewer than three, an
				// ArrayIndexOutOfBoundsException is thrown, which the catch below turns into
				// false.
				download(params[0], params[1], params[2]);
			}
			return true;
		} catch (Exception e) {
			// Every failure ends here as false: a bad status, an I/O error, a failed rename or a
			// bad argument.
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		mDialog.dismiss();
		// The click is replayed only on success. In scene mode mBtn is null, so success just
		// closes the dialog.
		if (!ok) {
			new ToastBox(mContext, R.string.msg_error_network, true);
		} else if (mBtn != null) {
			mBtn.performClick();
		}
	}

	/**
	 * Saves url as dir/fileName, through a ".tmp" file.
	 */
	static void download(String url, String dir, String fileName) throws Exception {
		// The result of mkdirs is not checked. If the directory can't be made, opening the tmp
		// file throws instead.
		new File(dir).mkdirs();
		// An interrupted download leaves only fileName.tmp behind. The next attempt's
		// FileOutputStream truncates and rewrites it.
		File tmp = new File(dir, fileName + ".tmp");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Only 200 is accepted. For example, a 206 or a 404 throws with the status and the url
			// in the message.
			if (conn.getResponseCode() != 200) {
				throw new Exception("HTTP " + conn.getResponseCode() + " for " + url);
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			// Copies in 8 KB chunks. read can return fewer than 8192 bytes and returns -1 only at
			// the end of the stream, so only the first n bytes of each chunk are written.
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} finally {
			// disconnect runs on every path, including the path where a non-200 status throws.
			conn.disconnect();
		}
		// renameTo signals failure by returning false rather than by throwing, so the result is
		// checked here and turned into an exception.
		if (!tmp.renameTo(new File(dir, fileName))) {
			throw new Exception("cannot save " + fileName);
		}
	}
}
