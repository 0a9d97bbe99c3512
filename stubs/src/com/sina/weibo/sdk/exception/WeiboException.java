/*
 * Stand-in for the Sina Weibo SDK: the exception its sign-in and request APIs report. The stand-in
 * request API puts a Weibo-style JSON error ({"error", "error_code", "request"}) in the message.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
