/*
 * Stands in for the Qiniu SDK (qiniu-android-sdk): extra form fields ("x:..." params), the file's mime type and the
 * progress and cancellation callbacks of one upload. checkCrc is accepted and not used.
 */
package com.qiniu.android.storage;

import java.util.Map;

public final class UploadOptions {
	final Map<String, String> params;
	final String mimeType;
	final UpProgressHandler progressHandler;
	final UpCancellationSignal cancellationSignal;

	public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
			UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
		this.params = params;
		this.mimeType = mimeType;
		this.progressHandler = progressHandler;
		this.cancellationSignal = cancellationSignal;
	}
}
