/*
 * Stands in for the Qiniu SDK (qiniu-android-sdk): extra form fields ("x:..." params) and the progress and
 * cancellation callbacks of one upload. The app passes no mime type (the file goes as application/octet-stream);
 * mimeType and checkCrc are accepted and not used.
 */
package com.qiniu.android.storage;

import java.util.Map;

public final class UploadOptions {
	final Map<String, String> params;
	final UpProgressHandler progressHandler;
	final UpCancellationSignal cancellationSignal;

	public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
			UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
		// Unlike the SDK, this keeps params whose keys lack "x:".
		this.params = params;
		this.progressHandler = progressHandler;
		this.cancellationSignal = cancellationSignal;
	}
}
