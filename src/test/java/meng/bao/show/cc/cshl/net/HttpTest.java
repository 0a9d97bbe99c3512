package meng.bao.show.cc.cshl.net;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import meng.bao.show.cc.cshl.Screens;
import meng.bao.show.cc.cshl.data.model.showsquare.MengShowSquareGridAttr;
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
		String data = JsonParser.getData(search("小雨的街舞"));
		assertFalse("accepted: " + data, JsonParser.checkResult(data));
		@SuppressWarnings("unchecked")
		List<MengShowSquareGridAttr> found = (List<MengShowSquareGridAttr>) new ParseShowSquareVideoRecommend()
				.parseDataArray(data);
		assertEquals("小雨的街舞", found.get(0).getTitle());
		assertEquals("2001", found.get(0).getVideoID());
	}

	@Test
	public void tamperedRequestIsRefusedAsAnError() throws Exception {
		search("街舞");
		String signed = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Http.TAG)) {
			if (item.msg.contains("&sign=")) {
				signed = item.msg.substring("url:".length());
			}
		}
		// the same request with another sign, and with another page under the same sign
		String sign = signed.substring(signed.indexOf("&sign=") + 6);
		String otherSign = signed.replace("&sign=" + sign, "&sign=" + (sign.charAt(0) == '0' ? "1" : "0") + sign.substring(1));
		for (String url : new String[] {otherSign, signed.replace("page=1", "page=2")}) {
			String data = JsonParser.getData(fetch(url));
			assertEquals("1", data);
			assertTrue(JsonParser.checkResult(data));
		}
		assertFalse(JsonParser.checkResult(JsonParser.getData(fetch(signed))));
	}

	@Test
	public void missingParameterIsAnsweredAsAnError() throws Exception {
		String data = JsonParser.getData(search(""));
		assertEquals("2", data);
		assertTrue(JsonParser.checkResult(data));
	}

	@Test
	public void withoutNetworkTheListenerGetsAnEmptyAnswer() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("", search("街舞"));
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

			public void onErrorResponse(String result) {
			}
		});
		http.request(1);
		assertTrue("answered", Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return answer != null;
			}
		}, 10000));
		return answer;
	}

	private static String fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return new String(org.apache.commons.io.IOUtils.toByteArray(in), "UTF-8");
		} finally {
			in.close();
		}
	}
}
