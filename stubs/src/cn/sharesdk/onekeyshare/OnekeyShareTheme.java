/*
 * Stand-in for ShareSDK's one-key share: the look of the share dialog.
 */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	SKYBLUE
}
