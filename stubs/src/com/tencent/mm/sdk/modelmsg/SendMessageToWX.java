/*
 * Stand-in for the WeChat SDK: the request to send a message card to a chat (session) or to Moments
 * (timeline).
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		@Override
		public String toString() {
			return "SendMessageToWX scene=" + (scene == WXSceneTimeline ? "timeline" : "session") + " " + message;
		}
	}
}
