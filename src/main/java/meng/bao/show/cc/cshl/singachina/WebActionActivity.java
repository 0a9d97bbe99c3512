/*
 * Shows one of several server web pages in a WebView, chosen by the integer "webaction" extra from
 * the launching Intent. onCreate sets the title and builds the URL for that case, in most cases
 * through a NetworkComm that is given an action name and optional JSON data before
 * generateWebPageURL wraps the base page address. It then configures the WebView and loads the
 * URL. The WebChromeClient ties the loading dialog to page progress and closes the activity when
 * the page closes its window, while resume and pause report a page view to MobclickAgent
 * analytics.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.Loadingbox;
import meng.bao.show.cc.cshl.net.NetworkComm;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActionActivity extends Activity {
	private int webaction;
	private Dialog loadingbox;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_webview);

		Bundle extras = getIntent().getExtras();
		// getInt returns 0 when the key is missing, and 0 falls to the default case.
		webaction = extras.getInt("webaction");

		NetworkComm nc = new NetworkComm(this);
		String url = null;
		JSONObject jsonObject = new JSONObject();

		// Case 901 loads a fixed address without NetworkComm; every other case calls setAction,
		// and optionally setData, before generateWebPageURL.
		switch (webaction) {
		case 901:
			setTitle(R.string.title_activity_resetpwd);
			url = "https://s1.service.example/m/resetpwd.php";
			break;
		case 902:
			setTitle(R.string.title_activity_report);
			nc.setAction("report");
			try {
				// If a put fails, the exception is only printed and the data sent on lacks that
				// field.
				jsonObject.put("vid", extras.getString("videoid"));
				jsonObject.put("cid", extras.getString("commentid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			nc.setData(jsonObject);
			String str = "https://s1.service.example/m/report.php";
			url = nc.generateWebPageURL(str);
			break;
		case 903:
			setTitle(R.string.btn_me_setting_private);
			nc.setAction("setting_privacy");
			url = nc.generateWebPageURL("https://s1.service.example/m/setting_privacy.php");
			break;
		case 904:
			setTitle(R.string.btn_me_feedback);
			nc.setAction("feedback");
			try {
				jsonObject.put("platform", "Android");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			nc.setData(jsonObject);
			String url_str = "https://s1.service.example/m/feedback.php";
			url = nc.generateWebPageURL(url_str);
			break;
		case 905:
			setTitle("充值");
			nc.setAction("recharge");
			String url_recharge_str = "https://s1.service.example/m/purchase.php";
			url = nc.generateWebPageURL(url_recharge_str);
			// Only the recharge page locks the screen to portrait.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		default:
			break;
		}

		// Created before the WebView clients so the progress callback below can show and dismiss
		// it.
		loadingbox = Loadingbox.createLoadingDialog(this);

		final WebView mWebView = (WebView) findViewById(R.id.resetpwd_webview);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDefaultFontSize(18);
		// Setting a plain WebViewClient makes followed links load inside this WebView rather than
		// in another app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				// Progress 0 shows the dialog; any later value, even 10, dismisses it, so the
				// dialog hides as soon as loading reports progress.
				if (progress == 0) {
					loadingbox.show();
				} else {
					loadingbox.dismiss();
				}
			}

			// Called when page script closes the window, which ends this activity.
			public void onCloseWindow(WebView w) {
				super.onCloseWindow(w);
				finish();
			}
		});
		mWebView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Zero resource ids remove the exit animation.
		overridePendingTransition(0, 0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar home button finishes the activity the same way Back does.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every web action reports under this one page name.
		MobclickAgent.onPageStart("WebPageRecharge");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WebPageRecharge");
		MobclickAgent.onPause(this);
	}

}
