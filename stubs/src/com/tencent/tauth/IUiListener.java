/*
 * Stand-in for the Tencent QQ Open SDK: the callback of QQ sign-in and profile calls.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
