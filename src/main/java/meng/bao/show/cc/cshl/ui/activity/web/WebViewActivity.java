/*
 * Shows the user agreement in a WebView, with a progress bar while it loads. The HTML comes from a
 * string resource, not from a network URL. The client is set before loading, so the start and
 * finish callbacks of that first load toggle the bar. The navigation bar's back item finishes the
 * activity, and its right item is hidden.
 */
package meng.bao.show.cc.cshl.ui.activity.web;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.ui.base.ActionBarActivity;
import meng.bao.show.cc.cshl.ui.widget.main.NavigationBar;
import meng.bao.show.cc.cshl.utils.tools.PreferUtil;

/**
 * 注册界面的“用户协议”：用WebView显示协议页面
 */
public class WebViewActivity extends ActionBarActivity {

	private WebView mWebView;

	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_agreement);
		initNavigationBar();

		mWebView = (WebView) findViewById(R.id.wv_agreement);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_agreement_loading);

		// 页面加载期间显示进度条，链接在本界面内打开
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Shown again for every page started in this WebView, not only the first one.
				mProgressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Hidden when the page finishes, whether or not the load worked.
				mProgressBar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		// Loads the string as the page content with no base URL and no history URL, so the content
		// is not tied to any address.
		mWebView.loadDataWithBaseURL(null, PreferUtil.getString(R.string.webview_agreement_html), "text/html", "utf-8",
				null);
	}

	private void initNavigationBar() {
		setLeftType(NavigationBar.Type.LEFT_BACK);
		setRightType(NavigationBar.Type.RIGHT_HIDE);
		setTitle(PreferUtil.getString(R.string.webview_agreement_title));
		setOnNavigationBarItemClickListener(mOnNavigationBarItemClick);
	}

	private NavigationBar.IOnNavigationBarItemClick mOnNavigationBarItemClick = new NavigationBar.IOnNavigationBarItemClick() {
		@Override
		public void titleClick() {
		}

		@Override
		public void rightClick() {
		}

		@Override
		public void leftClick() {
			// Back simply closes the page; no result is returned.
			finish();
		}
	};
}
