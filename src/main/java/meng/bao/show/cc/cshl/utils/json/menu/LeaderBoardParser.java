/*
 * Flattens a leaderboard JSON object into one display list: a header, the personal entries, a
 * second header, then the talent entries. layout_type marks each entry's role: "1" and "2" are
 * headers, "0" is an item, and "3" is a section's unpaired last item. board_type records the
 * section. parseData returns null.
 */
package meng.bao.show.cc.cshl.utils.json.menu;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.data.model.menu.LeaderBoardBean;
import meng.bao.show.cc.cshl.utils.json.DataParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderBoardParser implements DataParser {

	@Override
	public Object parseData(String data) {
		return null;
	}

	@Override
	public List<LeaderBoardBean> parseDataArray(String data) {
		List<LeaderBoardBean> list = new ArrayList<>();

		try {
			JSONObject json = new JSONObject(data);

			// The value under personal is read as text and parsed again as an array. The header is
			// added even when the array is empty.
			JSONArray pArray = new JSONArray(json.getString("personal"));
			int pLen = pArray.length();
			LeaderBoardBean pHeader = new LeaderBoardBean();
			pHeader.setLayout_type("1");
			list.add(pHeader);
			for (int p = 0; p < pLen; p++) {
				LeaderBoardBean bean = new LeaderBoardBean();
				JSONObject pJSON = pArray.getJSONObject(p);

				bean.setImage(pJSON.getString("image"));
				bean.setTitle(pJSON.getString("title"));
				bean.setTop_image(pJSON.getString("top_image"));
				bean.setType(pJSON.getString("type"));
				bean.setBoard_type("mb_type");
				bean.setLayout_type("0");

				list.add(bean);

				// Changing the bean after adding it still takes effect, because the list holds the
				// same object. Three items end at index 2, which is even, so the last gets "3";
				// four end at index 3 and stay "0".
				if (p == pLen - 1 && p % 2 == 0) {
					bean.setLayout_type("3");
				}
			}

			// If the talent part throws, the list is returned with the personal section only.
			JSONArray tArray = new JSONArray(json.getString("talent"));
			int tLen = tArray.length();
			LeaderBoardBean tHeader = new LeaderBoardBean();
			tHeader.setLayout_type("2");
			list.add(tHeader);
			for (int t = 0; t < tLen; t++) {
				LeaderBoardBean bean = new LeaderBoardBean();
				JSONObject tJSON = tArray.getJSONObject(t);

				bean.setImage(tJSON.getString("image"));
				bean.setTitle(tJSON.getString("title"));
				bean.setTop_image(tJSON.getString("top_image"));
				bean.setType(tJSON.getString("type"));
				bean.setBoard_type("cy_type");
				bean.setLayout_type("0");

				list.add(bean);

				if (t == tLen - 1 && t % 2 == 0) {
					bean.setLayout_type("3");
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}
}
