/*
 * Checks how JsonParser and the list parsers treat server answers under Robolectric. A body that
 * is not JSON should give the code "-2" and an empty code should give "-1". A missing key should
 * end reading. Two task parsers should each read every task's s_state.
 */
package meng.bao.show.cc.cshl.utils.json;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import meng.bao.show.cc.cshl.data.model.CommonTaskBean;
import meng.bao.show.cc.cshl.data.model.sc.SCTitleBean;
import meng.bao.show.cc.cshl.utils.json.sc.SCTitleParser;
import meng.bao.show.cc.cshl.utils.json.task.CommonTaskParser;
import meng.bao.show.cc.cshl.utils.json.task.SpecialTaskParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The envelope rules every screen applies to an answer beyond what the server gives: unreadable bodies, empty codes, partial parses. */
@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

	@Test
	public void unreadableBodyAndEmptyCodeAreErrors() {
		// An HTML error page is not JSON, so getData should give "-2" and the map from
		// getDataResult should hold no msg.
		assertEquals("-2", JsonParser.getData("<html>502 Bad Gateway</html>"));
		assertNull(JsonParser.getDataResult("<html>502 Bad Gateway</html>").get("msg"));
		// The code key is present but empty, so getData should give "-1" even though data holds a
		// value.
		assertEquals("-1", JsonParser.getData("{\"code\":\"\",\"data\":\"x\",\"msg\":\"\"}"));
		// checkResult should be true for both codes.
		assertTrue(JsonParser.checkResult("-2"));
		assertTrue(JsonParser.checkResult("-1"));
	}

	@Test
	public void missingKeyKeepsWhatWasReadBeforeIt() {
		// no msg: code and data, read before it, still count
		Map<String, String> noMsg = JsonParser.getDataResult("{\"code\":\"0\",\"data\":\"{}\"}");
		assertEquals("{}", noMsg.get("code"));
		assertNull(noMsg.get("msg"));

		// The second entry has no type, so the list should stop there: the third entry is complete
		// but is dropped as well, leaving only the first.
		List<SCTitleBean> titles = new SCTitleParser().parseDataArray(
				"[{\"title\":\"活动\",\"type\":\"0\"},{\"title\":\"热门\"},{\"title\":\"舞蹈\",\"type\":\"1\"}]");
		assertEquals(1, titles.size());
		assertEquals("活动", titles.get(0).getTitle());
	}

	@Test
	public void taskListsReadEachTasksState() {
		String tasks = "[{\"s_id\":\"1\",\"complete\":\"1\",\"r_image\":\"\",\"r_kpi\":\"1\",\"r_money\":\"5\","
				+ "\"r_tag\":\"4\",\"r_title\":\"分享\",\"s_state\":\"1\"},{\"s_id\":\"2\",\"complete\":\"0\",\"r_image\":\"\","
				+ "\"r_kpi\":\"1\",\"r_money\":\"5\",\"r_tag\":\"5\",\"r_title\":\"邀请\",\"s_state\":\"0\"}]";
		// Both parsers read the same two tasks. The casts need each parser to return
		// CommonTaskBean items, and s_state should read "1" then "0", in input order.
		for (List<?> parsed : new List<?>[] { new SpecialTaskParser().parseDataArray(tasks),
				new CommonTaskParser().parseDataArray(tasks) }) {
			assertEquals(2, parsed.size());
			assertEquals("1", ((CommonTaskBean) parsed.get(0)).getS_state());
			assertEquals("0", ((CommonTaskBean) parsed.get(1)).getS_state());
		}
	}
}
