/*
 * Maps a JSON array of video entries into MengGCDanceListAttr objects and renames the server keys
 * to setters, for example s_name to title, s_play to online_num and sv_id to video_id.
 * parseDataArray is the working entry point; parseData returns null.
 */
package meng.bao.show.cc.cshl.utils.json.factory;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.data.model.factory.MengGCDanceListAttr;
import meng.bao.show.cc.cshl.utils.json.DataParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseDanceList implements DataParser {

	@Override
	public Object parseData(String data) {
		return null;
	}

	@Override
	public List<?> parseDataArray(String data) {
		ArrayList<MengGCDanceListAttr> list = new ArrayList<>();
		// Each element must carry all nine keys. A missing key throws, which ends the loop, so the
		// list keeps only earlier elements: if the third of five lacks s_isar, two are returned.
		try {
			JSONArray jsonArray = new JSONArray(data);
			for (int x = 0; x < jsonArray.length(); x++) {
				MengGCDanceListAttr attr = new MengGCDanceListAttr();
				JSONObject jsonObject = jsonArray.getJSONObject(x);

				attr.setTitle(jsonObject.getString("s_name"));
				attr.setImage_url(jsonObject.getString("s_image"));
				attr.setContent(jsonObject.getString("s_content"));
				attr.setOrg_id(jsonObject.getString("s_orgid"));
				attr.setOrg_title(jsonObject.getString("s_orgname"));
				attr.setOnline_num(jsonObject.getString("s_play"));
				attr.setIs_ar_video(jsonObject.getString("s_isar"));
				attr.setVideo_id(jsonObject.getString("sv_id"));
				attr.setVideo_play_url(jsonObject.getString("s_v_url"));

				list.add(attr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
