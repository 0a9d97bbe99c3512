/*
 * Runs in the background to fetch a zip over HTTP, unpack it into a temporary sibling folder and
 * rename that folder into place, while the UI-thread callbacks drive a progress bar and a label.
 * The finally block removes the zip and the temporary folder in every outcome, so a failure or
 * cancel leaves only what existed before. mCanceled is the one piece of state shared between the
 * UI thread, which sets it, and the worker, which polls it between reads.
 */
package meng.bao.show.cc.cshl.net;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import meng.bao.show.cc.cshl.R;

/**
 * Downloads a song zip and unpacks it: execute(url, dir, "<id>.zip") saves dir/<id>.zip, unpacks
 * its entries into dir/<id>/ and deletes the zip. dir/<id> appears only once it is complete, since
 * its existence means "downloaded". Progress (0-100) goes to the progress bar and the text; the OK
 * button is hidden until the end.
 */
public class DownloadFileSong extends AsyncTask<String, Integer, Boolean> {
	private Context mContext;
	private ImageButton mBtnOk;
	private TextView mTvProgress;
	private ProgressBar mProgressBar;
	/**
	 * volatile so a cancel set on the UI thread is seen by the worker loop without other
	 * synchronization.
	 */
	private volatile boolean mCanceled = false;

	public DownloadFileSong(Context context, ImageButton btn_ok, TextView tv, ProgressBar pb) {
		mContext = context;
		mBtnOk = btn_ok;
		mTvProgress = tv;
		mProgressBar = pb;
	}

	/**
	 * Stops the download; what was saved so far is removed.
	 */
	public void canceldownload() {
		// Only raises the flag. The worker checks it after each read and once more before the
		// rename, then returns false.
		mCanceled = true;
	}

	@Override
	protected void onPreExecute() {
		mBtnOk.setVisibility(View.INVISIBLE);
		mProgressBar.setMax(100);
		mProgressBar.setProgress(0);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		String url = params[0];
		File dir = new File(params[1]);
		String fileName = params[2];
		// e.g. "42.zip" gives name "42", so the result folder is dir/42 and the work folder is
		// dir/42.tmp. A name without .zip is used whole.
		String name = fileName.endsWith(".zip") ? fileName.substring(0, fileName.length() - 4) : fileName;
		File zip = new File(dir, fileName);
		File tmpDir = new File(dir, name + ".tmp");
		HttpURLConnection conn = null;
		try {
			dir.mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 ends with false, and the finally block still disconnects
			// and deletes the zip.
			if (conn.getResponseCode() != 200) {
				return false;
			}
			// This is -1 when the server sends no length, and then no progress is published until
			// the final 100.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(zip);
			byte[] buffer = new byte[8192];
			long done = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				if (mCanceled) {
					break;
				}
				out.write(buffer, 0, n);
				done += n;
				if (total > 0) {
					// done is a long so done*100 cannot overflow; e.g. 500000 of 2000000 bytes
					// gives 25.
					publishProgress((int) (done * 100 / total));
				}
			}
			out.close();
			in.close();
			if (mCanceled) {
				return false;
			}
			publishProgress(100);

			// Clears what an earlier failed run left behind, so stale entries do not end up in the
			// result.
			deleteAll(tmpDir);
			tmpDir.mkdirs();
			// The trailing separator makes the prefix test below reject a sibling such as
			// dir/42.tmpX as well as paths that climb out through "..".
			String tmpPath = tmpDir.getCanonicalPath() + File.separator;
			ZipInputStream zin = new ZipInputStream(new FileInputStream(zip));
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File f = new File(tmpDir, entry.getName());
				// entries must stay inside the song folder
				if (!f.getCanonicalPath().startsWith(tmpPath)) {
					continue;
				}
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				}
				f.getParentFile().mkdirs();
				OutputStream fout = new FileOutputStream(f);
				while ((n = zin.read(buffer)) != -1) {
					fout.write(buffer, 0, n);
				}
				fout.close();
			}
			zin.close();
			// The rename is what publishes dir/<name>. Once it succeeds the tmp folder no longer
			// exists, so the deleteAll in finally does nothing; a cancel during unpacking is only
			// noticed here.
			return !mCanceled && tmpDir.renameTo(new File(dir, name));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			// Runs on success too, so the zip is never kept.
			zip.delete();
			deleteAll(tmpDir);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// values[0] is 0-100; the label shows the progress string, a space and the percent.
		mProgressBar.setProgress(values[0]);
		mTvProgress.setText(mContext.getString(R.string.text_downprogress) + " " + values[0] + "%");
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		// Runs on the UI thread, and the OK button comes back whatever the result, including after
		// a cancel.
		mTvProgress.setText(ok ? R.string.text_downloadsong_done : R.string.text_downloadsong_failed);
		mBtnOk.setVisibility(View.VISIBLE);
	}

	/**
	 * Depth-first, because File.delete only removes empty folders. listFiles is null for a plain
	 * file or a missing path, so this also deletes single files and ignores missing ones.
	 */
	private static void deleteAll(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteAll(c);
			}
		}
		f.delete();
	}
}
