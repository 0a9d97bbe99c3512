/*
 * Shows a single web page loaded from the intent's "url" extra, with a progress bar visible while
 * each page loads and back and share items on the navigation bar. The share item opens the
 * app-wide banner share popup with the starting URL and the app logo as thumbnail, but only for a
 * logged-in user; anyone else is sent to toLogin.
 */
package meng.bao.show.cc.cshl.ui.activity.web;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.data.cache.UserInfo;
import meng.bao.show.cc.cshl.data.model.OrganizationRecommend;
import meng.bao.show.cc.cshl.ui.base.ActionBarActivity;
import meng.bao.show.cc.cshl.ui.base.MengApp;
import meng.bao.show.cc.cshl.ui.widget.main.NavigationBar;

public class WebUrl extends ActionBarActivity {
    private static String TAG = WebUrl.class.getSimpleName();

    private WebView mWebView;

    private ProgressBar mProgressBar;

    private String mURL;

    private OrganizationRecommend oRecommend;

    private TextView view;

    private TextView textView;

    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        mWebView = (WebView)findViewById(R.id.wv_url);
        mProgressBar = (ProgressBar)findViewById(R.id.pb_loading);
        textView  = (TextView)findViewById(R.id.textview);
        // Logo decoded once here and reused as the share thumbnail on every share tap.
        mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logo);

        mURL = getIntent().getStringExtra("url");

        mWebView.loadUrl(mURL);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        // The bar appears at onPageStarted and hides at onPageFinished, so it toggles again for
        // every navigation inside the view.
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });

        initNavigationBar();
    }

    private void initNavigationBar() {

        setLeftType(NavigationBar.Type.LEFT_BACK);
        setRightType(NavigationBar.Type.RIGHT_SHARE);
        setOnNavigationBarItemClickListener(mOnNavigationBarItemClick);
    }

    /**
     * Handles the navigation bar taps set up in initNavigationBar; the title tap does nothing.
     */
    private NavigationBar.IOnNavigationBarItemClick mOnNavigationBarItemClick = new NavigationBar.IOnNavigationBarItemClick() {
        @Override
        public void titleClick() {
        }

        @Override
        public void rightClick() {
            // The constant is the receiver of equals, so a null login state falls through to the
            // login branch instead of throwing.
            if (UserInfo.LOGIN.equals(MengApp.getInstance().getmUser().getState())) {
                // Shares mURL, the URL the activity was opened with, which stays fixed even after
                // the user follows links inside the view.
                MengApp.getInstance().getWebBanner().show(mWebView, mURL, mBitmap);
            } else {
                toLogin();
            }
        }

        @Override
        public void leftClick() {
            // The back item simply closes this activity.
            finish();
        }
    };
}
