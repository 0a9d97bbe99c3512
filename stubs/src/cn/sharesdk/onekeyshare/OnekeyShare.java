/*
 * Stand-in for ShareSDK's one-key share dialog. No dialog is shown. The platform is the one set with
 * setPlatform(), else the one the run picks with OnekeyShare.setRunPick(platformName); with neither
 * (the default) the user is taken to have closed the dialog and nothing is posted. For the chosen
 * platform the post is built from the setters, passed through the customize callback, then handed
 * to the stand-in Platform.share().
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
	private static final String TAG = "OnekeyShare";

	private static String runPick;

	private String title;
	private String titleUrl;
	private String text;
	private String imageUrl;
	private String url;
	private String site;
	private String siteUrl;
	private String platform;
	private boolean silent;
	private boolean dialogMode;
	private OnekeyShareTheme theme;
	private ShareContentCustomizeCallback customizeCallback;

	/** The platform the user picks in the next dialogs; null: the dialog is closed. */
	public static void setRunPick(String platformName) {
		runPick = platformName;
	}

	public void setDialogMode() {
		dialogMode = true;
	}

	public void setTheme(OnekeyShareTheme theme) {
		this.theme = theme;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	public void show(Context context) {
		String name = platform != null ? platform : runPick;
		Log.v(TAG, "show theme=" + theme + " dialog=" + dialogMode + " silent=" + silent + " site=" + site + " "
				+ siteUrl + " titleUrl=" + titleUrl + " pick=" + name);
		if (name == null) {
			return;
		}
		Platform target = ShareSDK.getPlatform(context, name);
		if (target == null) {
			Log.w(TAG, "no stand-in platform " + name);
			return;
		}
		// Only title, text, image URL and URL reach the post; titleUrl, site and siteUrl end in
		// the log, whereas ShareSDK's OnekeyShare passes them to the platform too.
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setText(text);
		params.setImageUrl(imageUrl);
		params.setUrl(url);
		if (customizeCallback != null) {
			customizeCallback.onShare(target, params);
		}
		target.share(params);
	}
}
