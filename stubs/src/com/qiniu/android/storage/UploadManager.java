/*
 * Stands in for the Qiniu SDK (qiniu-android-sdk): a form upload of one file. On a background thread it POSTs
 * multipart/form-data (fields token, optional key, the options' params, part "file") over plain http with
 * HttpURLConnection to its upload host, then calls the progress handler and the completion handler on the main
 * thread with the host's JSON reply {hash, key}.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class UploadManager {
	private static final String UP_HOST = "http://up.qiniu.example/";
	private static final String BOUNDARY = "----qiniu-standin-7d4a1f";

	private final Handler mMain = new Handler(Looper.getMainLooper());

	public UploadManager() {
	}

	/**
	 * Every file goes as one form POST; the SDK's UploadManager instead uploads files above its
	 * put threshold in resumable blocks.
	 */
	public void put(String filePath, final String key, final String token, final UpCompletionHandler completionHandler,
			final UploadOptions options) {
		final File file = new File(filePath);
		new Thread("qiniu-upload") {
			@Override
			public void run() {
				ResponseInfo info;
				JSONObject response = null;
				try {
					String[] reply = post(file, key, token, options);
					int status = Integer.parseInt(reply[0]);
					try {
						response = new JSONObject(reply[1]);
					} catch (JSONException e) {
						response = null;
					}
					String error = status == 200 ? null
							: response != null && response.has("error") ? response.optString("error") : reply[1];
					info = new ResponseInfo(status, error);
				} catch (CancelledException e) {
					info = new ResponseInfo(-2, "cancelled by user");
				} catch (IOException e) {
					info = new ResponseInfo(-1, String.valueOf(e));
				}
				final ResponseInfo result = info;
				final JSONObject json = response;
				mMain.post(new Runnable() {
					@Override
					public void run() {
						completionHandler.complete(key, result, json);
					}
				});
			}
		}.start();
	}

	/** Sends the form; returns {status, body}. */
	private String[] post(File file, final String key, String token, UploadOptions options) throws IOException {
		StringBuilder head = new StringBuilder();
		field(head, "token", token);
		if (key != null) {
			field(head, "key", key);
		}
		// Unlike the SDK's UploadManager, which takes null options, this reads options.params
		// unguarded, so null options throw NullPointerException on the upload thread, which put()
		// does not catch, and no handler is called.
		if (options.params != null) {
			for (Map.Entry<String, String> e : options.params.entrySet()) {
				field(head, e.getKey(), e.getValue());
			}
		}
		head.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
				.append(file.getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
		byte[] start = head.toString().getBytes("UTF-8");
		byte[] end = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
		final long total = file.length();

		checkCancel(options);
		HttpURLConnection conn = (HttpURLConnection) new URL(UP_HOST).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			conn.setFixedLengthStreamingMode(start.length + total + end.length);
			OutputStream out = conn.getOutputStream();
			out.write(start);
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[64 * 1024];
				long sent = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					checkCancel(options);
					out.write(buffer, 0, n);
					sent += n;
					if (options.progressHandler != null) {
						final double percent = (double) sent / total;
						final UpProgressHandler progress = options.progressHandler;
						mMain.post(new Runnable() {
							@Override
							public void run() {
								progress.progress(key, percent);
							}
						});
					}
				}
			} finally {
				in.close();
			}
			out.write(end);
			out.close();
			int status = conn.getResponseCode();
			InputStream body = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (body != null) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = body.read(buffer)) != -1) {
					bytes.write(buffer, 0, n);
				}
				body.close();
			}
			return new String[] { String.valueOf(status), bytes.toString("UTF-8") };
		} finally {
			conn.disconnect();
		}
	}

	private static void field(StringBuilder sb, String name, String value) {
		sb.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"").append(name)
				.append("\"\r\n\r\n").append(value).append("\r\n");
	}

	private static void checkCancel(UploadOptions options) throws CancelledException {
		if (options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
			throw new CancelledException();
		}
	}

	private static final class CancelledException extends IOException {
	}
}
