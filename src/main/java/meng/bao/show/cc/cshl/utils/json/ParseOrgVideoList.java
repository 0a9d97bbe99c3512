/*
 * Parses a JSON array of video entries into Video objects with id, content, thumbnail, time and
 * title; parseData returns null.
 */
package meng.bao.show.cc.cshl.utils.json;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.data.model.Video;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseOrgVideoList implements DataParser {

	@Override
	public Object parseData(String data) {
		return null;
	}

	@Override
	public List<?> parseDataArray(String data) {
		List<Video> list = null;
		try {
			list = new ArrayList<Video>();
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				// The cast throws a ClassCastException rather than a JSONException if an element
				// is not an object. A missing key stops the loop and returns the videos read so
				// far.
				JSONObject temp = (JSONObject) jsonArray.get(i);
				Video obj = new Video();
				obj.setId(temp.getString("id"));
				obj.setV_content(temp.getString("v_content"));
				obj.setV_suoluetu(temp.getString("v_suoluetu"));
				obj.setV_intime(temp.getString("v_intime"));
				obj.setV_title(temp.getString("v_title"));
				list.add(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
