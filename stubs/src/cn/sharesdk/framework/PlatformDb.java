/*
 * Stand-in for ShareSDK: what a platform keeps about its signed-in user. The stand-in keeps it for
 * the life of the process, per platform name.
 */
package cn.sharesdk.framework;

public class PlatformDb {
	private String userId;

	public String getUserId() {
		return userId;
	}

	void setUserId(String userId) {
		this.userId = userId;
	}
}
