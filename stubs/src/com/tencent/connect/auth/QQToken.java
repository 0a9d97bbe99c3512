/*
 * Stand-in for the Tencent QQ Open SDK: the session a QQ sign-in opens (app id and the openid the
 * sign-in answer carried).
 */
package com.tencent.connect.auth;

public class QQToken {
	private final String appId;
	private String openId;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}
}
