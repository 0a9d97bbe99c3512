/*
 * Stand-in for ShareSDK: the hook an app extends to adjust ShareSDK's authorisation page. The
 * stand-in shows no such page, so the settings have nothing to act on.
 */
package cn.sharesdk.framework.authorize;

public class AuthorizeAdapter {

	/** Called when the authorisation page is made. */
	public void onCreate() {
	}

	/**
	 * Empty here; in ShareSDK it hides the logo on that page.
	 */
	protected void hideShareSDKLogo() {
	}

	protected void disablePopUpAnimation() {
	}
}
