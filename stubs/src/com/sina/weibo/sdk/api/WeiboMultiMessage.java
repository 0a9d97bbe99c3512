/*
 * Stand-in for the Sina Weibo SDK: a Weibo post made of a text and a picture.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;

	@Override
	public String toString() {
		return "text=" + (textObject == null ? null : textObject.text)
				+ " image=" + (imageObject != null && imageObject.bitmap != null);
	}
}
