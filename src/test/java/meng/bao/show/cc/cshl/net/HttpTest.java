/*
 * Exercises Http directly, the way a screen would. The search helper builds a search.php request
 * with keyword, page and pagesize parameters. It registers a listener that stores the reply in
 * answer, fires the request, and idles until a reply lands. Tests then read that reply through
 * JsonParser: getData extracts the data part, and checkResult returns true for an error. Each test
 * gets a fresh server, and one stops it to force a connection failure.
 */
package meng.bao.show.cc.cshl.net;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.Screens;
import meng.bao.show.cc.cshl.data.model.showsquare.MengShowSquareGridAttr;
import meng.bao.show.cc.cshl.ui.activity.xt.XTListActivity;
import meng.bao.show.cc.cshl.utils.json.JsonParser;
import meng.bao.show.cc.cshl.utils.json.showsquare.ParseShowSquareVideoRecommend;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The transport every job rests on: net/Http's signed GET, its answer as the parser reads it, and its failures. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {

	private StandInServer server;
	/**
	 * Written by the listener in search. Reset to null before each request so the wait can tell a
	 * new reply from an old one.
	 */
	private String answer;

	@Before
	public void setUp() throws Exception {
		server = Screens.startServer();
	}

	@After
	public void tearDown() throws Exception {
		Screens.stop(server);
	}

	@Test
	public void signedRequestWithChineseIsAcceptedAndReadAsUtf8() throws Exception {
		// A Chinese keyword checks that the signed request is accepted and the reply is read as
		// UTF-8, so the title compares equal below.
		String data = JsonParser.getData(search("小雨的街舞"));
		// checkResult is false for an accepted answer; the missing-parameter test shows it is true
		// for an error.
		assertFalse("accepted: " + data, JsonParser.checkResult(data));
		@SuppressWarnings("unchecked")
		List<MengShowSquareGridAttr> found = (List<MengShowSquareGridAttr>) new ParseShowSquareVideoRecommend()
				.parseDataArray(data);
		assertEquals("小雨的街舞", found.get(0).getTitle());
		assertEquals("2001", found.get(0).getVideoID());
	}

	@Test
	public void missingParameterIsAnsweredAsAnError() throws Exception {
		// An empty keyword makes the server answer with data "2", which checkResult reports as an
		// error.
		String data = JsonParser.getData(search(""));
		assertEquals("2", data);
		assertTrue(JsonParser.checkResult(data));
	}

	@Test
	public void withoutNetworkTheListenerGetsAnEmptyAnswer() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, onResponse still receives a reply: the empty string. Otherwise
		// answer would stay null and search would fail on "answered".
		org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("", search("街舞"));
	}

	@Test
	public void unreachableServerIsToldOnTheScreen() throws Exception {
		// Stopped before the activity is built, so its first request cannot connect.
		server.stop(); // the connection is lost
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XTListActivity.class)
				.putExtra(XTListActivity.XT_TYPE, "0").putExtra(XTListActivity.XT_TAB_ID, "0");
		Robolectric.buildActivity(XTListActivity.class, intent).setup();
		final String text = RuntimeEnvironment.getApplication().getString(R.string.server_data_getexception);
		assertTrue("told", Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10000));
		// Exactly one toast, so the failure is reported once, not once per retry or callback.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	/** search.php as SearchVideoActivity asks it; returns what the listener got. */
	private String search(String keyword) throws Exception {
		Http http = new Http(RuntimeEnvironment.getApplication(), "http://api.example/mobileserver/",
				new RequestType("orglist_tj", 0, "search.php"));
		http.addParams(new Param("keyword", keyword));
		http.addParams(new Param("page", "1"));
		http.addParams(new Param("pagesize", "20"));
		answer = null;
		http.setOnResponseListener(new Http.OnResponseListener() {
			public void onResponse(String result) {
				answer = result;
			}

			// Errors are ignored, so a failed request leaves answer null, and the wait below fails
			// with "answered".
			public void onErrorResponse(String result) {
			}
		});
		http.request(1);
		// Idles up to 10000 ms until the listener has set answer.
		assertTrue("answered", Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return answer != null;
			}
		}, 10000));
		return answer;
	}
}
