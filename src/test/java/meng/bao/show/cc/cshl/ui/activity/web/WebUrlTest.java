/*
 * Checks that WebUrl loads the URL from its "url" extra into its WebView. When logged out, its
 * share button must start LoginActivity. After login, the share popup's copy action must put the
 * event title and the page URL on the clipboard and show the copy toast. A fresh server is started
 * for each test, and the static share popup is cleared so that a popup from an earlier application
 * is not reused.
 */
package meng.bao.show.cc.cshl.ui.activity.web;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.Screens;
import meng.bao.show.cc.cshl.ui.activity.login.LoginActivity;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web page screen loads the link it is opened with; sharing it needs a login and copies
 * the event title with that link.
 */
@RunWith(RobolectricTestRunner.class)
public class WebUrlTest {

	/**
	 * The same value is sent as the intent extra and expected in the WebView and on the clipboard,
	 * so all three must match.
	 */
	private static final String PAGE = "http://www.example/event/1.html";

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.startServer();
		// one popup per process on a device; here each test has its own application
		ReflectionHelpers.setStaticField(WebBannerShare.class, "mPopwindowShare", null);
	}

	@After
	public void tearDown() throws Exception {
		Screens.stop(server);
	}

	@Test
	public void loadsPageAndSharesItsLink() throws Exception {
		WebUrl web = open();
		assertEquals(PAGE, shadowOf((WebView) web.findViewById(R.id.wv_url)).getLastLoadedUrl());
		web.findViewById(R.id.fl_right_container).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

		Screens.login("13800000001", "abc123");
		// A new activity is built after login, because the first one was created while logged out.
		web = open();
		web.findViewById(R.id.fl_right_container).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.share_copyimage).performClick();
		assertEquals("内容已经复制到剪贴板~", ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// The title sits between two '#' marks, and the URL follows the closing '#' directly, with
		// no space.
		assertEquals("#2015“萌娃也精彩”萌娃模特赛#" + PAGE, clipboard.getText().toString());
	}

	private static WebUrl open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebUrl.class);
		intent.putExtra("url", PAGE);
		return Robolectric.buildActivity(WebUrl.class, intent).setup().get();
	}
}
