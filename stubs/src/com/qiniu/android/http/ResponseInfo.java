/*
 * Stands in for the Qiniu SDK (qiniu-android-sdk): the outcome of one upload. statusCode is the HTTP status, -1 when
 * the host could not be reached, -2 when the cancellation signal stopped the upload.
 */
package com.qiniu.android.http;

public final class ResponseInfo {
	/**
	 * Private here, though public in the SDK's ResponseInfo.
	 */
	private final int statusCode;
	/** What went wrong, or null. */
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}

	public boolean isOK() {
		return statusCode == 200 && error == null;
	}

	public boolean isCancelled() {
		return statusCode == -2;
	}
}
