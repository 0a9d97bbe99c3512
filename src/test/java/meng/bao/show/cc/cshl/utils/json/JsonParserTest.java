package meng.bao.show.cc.cshl.utils.json;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import meng.bao.show.cc.cshl.data.model.sc.SCTitleBean;
import meng.bao.show.cc.cshl.utils.json.sc.SCTitleParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The envelope rules every screen applies to an answer: {code, data, msg}, the error codes, and partial parses. */
@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

	@Test
	public void envelopeGivesTheDataOrTheErrorCode() {
		String ok = JsonParser.getData("{\"code\":\"0\",\"data\":[{\"title\":\"热门\",\"type\":\"9\"}],\"msg\":\"success\"}");
		assertEquals("[{\"title\":\"热门\",\"type\":\"9\"}]", ok);
		assertFalse(JsonParser.checkResult(ok));

		Map<String, String> refused = JsonParser.getDataResult("{\"code\":\"4\",\"data\":\"4\",\"msg\":\"密码或账号错误\"}");
		assertEquals("4", refused.get("code"));
		assertEquals("密码或账号错误", refused.get("msg"));
		assertTrue(JsonParser.checkResult(refused.get("code")));
	}

	@Test
	public void unreadableBodyAndEmptyCodeAreErrors() {
		assertEquals("-2", JsonParser.getData("<html>502 Bad Gateway</html>"));
		assertNull(JsonParser.getDataResult("<html>502 Bad Gateway</html>").get("msg"));
		assertEquals("-1", JsonParser.getData("{\"code\":\"\",\"data\":\"x\",\"msg\":\"\"}"));
		assertTrue(JsonParser.checkResult("-2"));
		assertTrue(JsonParser.checkResult("-1"));
	}

	@Test
	public void missingKeyKeepsWhatWasReadBeforeIt() {
		// no msg: code and data, read before it, still count
		Map<String, String> noMsg = JsonParser.getDataResult("{\"code\":\"0\",\"data\":\"{}\"}");
		assertEquals("{}", noMsg.get("code"));
		assertNull(noMsg.get("msg"));

		List<SCTitleBean> titles = new SCTitleParser().parseDataArray(
				"[{\"title\":\"活动\",\"type\":\"0\"},{\"title\":\"热门\"},{\"title\":\"舞蹈\",\"type\":\"1\"}]");
		assertEquals(1, titles.size());
		assertEquals("活动", titles.get(0).getTitle());
	}
}
