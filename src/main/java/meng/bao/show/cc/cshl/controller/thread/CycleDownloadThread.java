/*
 * Runs downloads one at a time on its own Looper thread. addTask posts a Message carrying a
 * Bundle, the Handler calls download for each message in arrival order, and every listener
 * callback fires on this thread. Cancellation is a volatile flag shared with the calling thread.
 * It is checked before each task and after each read, and it is never reset, so after cancel every
 * queued task only reports cancel. download calls the listener without a null check, so
 * setDownloadListener must be called before the first task runs.
 */
package meng.bao.show.cc.cshl.controller.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import meng.bao.show.cc.cshl.utils.tools.LogFactory;

/**
 * 下载线程：循环处理任务队列，依次下载。
 * 任务的 Bundle 中 "order_download_url" 为下载地址，"order_download_path" 为保存路径。
 * 回调都在本线程中执行。cancel 后正在进行和尚未开始的下载都会取消，线程不再下载；用 quit 结束线程
 */
public class CycleDownloadThread extends HandlerThread {

	private static final String TAG = CycleDownloadThread.class.getSimpleName();

	public static final String KEY_URL = "order_download_url";
	public static final String KEY_PATH = "order_download_path";

	private Handler mHandler;
	private IDownloadListener mListener;
	private volatile boolean isCanceled = false;

	public CycleDownloadThread() {
		super(TAG);
		// start must run before getLooper, which blocks until the thread's Looper exists; the
		// Handler then processes messages on this thread.
		start();
		mHandler = new Handler(getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message's what value is not used here; only the Bundle decides what is
				// downloaded.
				download(msg.getData());
			}
		};
	}

	public void setDownloadListener(IDownloadListener listener) {
		mListener = listener;
	}

	/**
	 * 添加下载任务
	 *
	 * @param what 任务标识
	 * @param bundle 下载地址和保存路径
	 */
	public void addTask(int what, Bundle bundle) {
		Message msg = mHandler.obtainMessage(what);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	/**
	 * 取消下载
	 */
	public void cancel() {
		isCanceled = true;
	}

	private void download(Bundle bundle) {
		if (isCanceled) {
			// Queued tasks still drain after cancel, and each one reports cancel without touching
			// the network.
			mListener.cancel();
			return;
		}
		String url = bundle.getString(KEY_URL);
		String path = bundle.getString(KEY_PATH);
		LogFactory.i(TAG, "download " + url + " -> " + path);
		mListener.start();

		File file = new File(path);
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		boolean canceled = false;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// There are ten-second limits on connecting and on each read; a timeout throws and
			// ends in the error path.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.connect();
			// Any final status other than 200 goes to the error path.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("response code " + conn.getResponseCode());
			}
			// getContentLength returns -1 when the server sends no length, and then progress is
			// never reported.
			long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long count = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				// The flag is checked after read returns, so a cancel that arrives during a
				// blocking read takes effect only when that read ends.
				if (isCanceled) {
					canceled = true;
					break;
				}
				out.write(buffer, 0, len);
				count += len;
				if (total > 0) {
					// Multiplying by 100 before dividing keeps precision in long arithmetic: 4096
					// of 8192 bytes gives 50.
					mListener.progress((int) (count * 100 / total));
				}
			}
			out.flush();
		} catch (Exception e) {
			LogFactory.e(TAG, e.toString());
			close(in, out, conn);
			// A failed download deletes the partial file before error is reported.
			file.delete();
			mListener.error();
			return;
		}
		// The streams are closed before complete, so the file is fully written by the time the
		// listener receives the path.
		close(in, out, conn);

		if (canceled) {
			// A canceled transfer also deletes its partial file.
			file.delete();
			mListener.cancel();
		} else {
			mListener.complete(path);
		}
	}

	private void close(InputStream in, FileOutputStream out, HttpURLConnection conn) {
		try {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (conn != null) {
			conn.disconnect();
		}
	}

	/**
	 * 下载回调，在下载线程中执行
	 */
	public interface IDownloadListener {
		void start();

		void error();

		/**
		 * @param progress 进度百分比 0-100
		 */
		void progress(int progress);

		/**
		 * @param localPath 保存路径
		 */
		void complete(String localPath);

		void cancel();
	}
}
