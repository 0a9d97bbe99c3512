/*
 * Stands in for the Qiniu SDK (qiniu-android-sdk): asked while an upload runs whether to stop it.
 */
package com.qiniu.android.storage;

public interface UpCancellationSignal {
	boolean isCancelled();
}
