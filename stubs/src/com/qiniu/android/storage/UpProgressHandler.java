/*
 * Stands in for the Qiniu SDK (qiniu-android-sdk): told the share of the file sent so far, on the main thread.
 */
package com.qiniu.android.storage;

public interface UpProgressHandler {
	/** percent is a fraction from 0 to 1. */
	void progress(String key, double percent);
}
