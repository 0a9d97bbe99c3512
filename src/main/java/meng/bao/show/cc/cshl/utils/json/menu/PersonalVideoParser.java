/*
 * Converts a JSON array of a user's videos into PersonalVideoBean objects with id, v_name,
 * v_image, v_dianzan, v_comment, islike, v_intime and shareurl. Each value is kept as a string, so
 * counts such as v_comment are not parsed as numbers here. Order follows the array, and parseData
 * returns null.
 */
package meng.bao.show.cc.cshl.utils.json.menu;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.data.model.menu.PersonalVideoBean;
import meng.bao.show.cc.cshl.utils.json.DataParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析个人中心的视频列表 [{id, v_name, v_image, v_dianzan, v_comment, islike, v_intime, shareurl}]
 */
public class PersonalVideoParser implements DataParser {

	@Override
	public Object parseData(String data) {
		return null;
	}

	@Override
	public List<PersonalVideoBean> parseDataArray(String data) {
		List<PersonalVideoBean> list = new ArrayList<PersonalVideoBean>();
		// 每个字段都必须存在，缺少时停止解析，返回已解析的项
		try {
			// A reply that fails to parse leaves the list empty; if shareurl is missing from the
			// third element, the first two beans are returned.
			JSONArray array = new JSONArray(data);
			int length = array.length();
			for (int i = 0; i < length; i++) {
				JSONObject json = array.getJSONObject(i);
				PersonalVideoBean bean = new PersonalVideoBean();
				bean.setId(json.getString("id"));
				bean.setV_name(json.getString("v_name"));
				bean.setV_image(json.getString("v_image"));
				bean.setV_dianzan(json.getString("v_dianzan"));
				bean.setV_comment(json.getString("v_comment"));
				bean.setIslike(json.getString("islike"));
				bean.setV_intime(json.getString("v_intime"));
				bean.setShareurl(json.getString("shareurl"));
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
