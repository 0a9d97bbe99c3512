/*
 * Hides the ShareSDK logo and the pop-up animation on the authorize screen.
 */
package meng.bao.show.cc.cshl.singachina.auth;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class ShareAdapter extends AuthorizeAdapter {

	@Override
	public void onCreate() {
		hideShareSDKLogo();
		disablePopUpAnimation();
	}

}
