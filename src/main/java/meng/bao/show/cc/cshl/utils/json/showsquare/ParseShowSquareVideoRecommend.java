/*
 * Maps a flat JSON array of recommended videos into MengShowSquareGridAttr cards, reading the same
 * six keys as the cards in ParseShowSquareList's dat arrays; parseData returns null.
 */
package meng.bao.show.cc.cshl.utils.json.showsquare;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.data.model.showsquare.MengShowSquareGridAttr;
import meng.bao.show.cc.cshl.utils.json.DataParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Show广场-为您推荐视频的解析类
 */
public class ParseShowSquareVideoRecommend implements DataParser {

	@Override
	public Object parseData(String data) {
		return null;
	}
	@Override
	public List<?> parseDataArray(String data) {
		ArrayList<MengShowSquareGridAttr> msgList = new ArrayList<MengShowSquareGridAttr>();
		try {
			JSONArray jsonArray = new JSONArray(data);
			for (int x = 0; x < jsonArray.length(); x++) {
				JSONObject object = jsonArray.getJSONObject(x);
				MengShowSquareGridAttr mssgAttr = new MengShowSquareGridAttr();
				mssgAttr.setTitle(object.getString("v_name"));
				mssgAttr.setUserName(object.getString("u_name"));
				mssgAttr.setUserPhotoUrl(object.getString("u_image"));
				mssgAttr.setSupportNum(object.getString("v_dianzan"));
				// The v_image value goes into setVideoURL, the same mapping used for grid cards
				// elsewhere in this package.
				mssgAttr.setVideoURL(object.getString("v_image"));
				mssgAttr.setVideoID(object.getString("id"));
				msgList.add(mssgAttr);
			}
		} catch (JSONException e) {
			// On error, the cards parsed before the bad element are returned, and a text that is
			// not a JSON array yields an empty list.
			e.printStackTrace();
		}
		return msgList;
	}
}
