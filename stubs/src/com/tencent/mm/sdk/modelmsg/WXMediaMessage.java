/*
 * Stand-in for the WeChat SDK: a message card (title, description, thumbnail and the web page it
 * links to).
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public Bitmap thumb;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/**
	 * Keeps the Bitmap itself; the SDK compresses it into thumbData bytes.
	 */
	public void setThumbImage(Bitmap bitmap) {
		this.thumb = bitmap;
	}

	@Override
	public String toString() {
		return "url=" + (mediaObject == null ? null : mediaObject.webpageUrl) + " title=" + title
				+ " description=" + description + " thumb=" + (thumb != null);
	}
}
