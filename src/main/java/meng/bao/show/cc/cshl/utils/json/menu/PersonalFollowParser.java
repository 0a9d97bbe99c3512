/*
 * Reads a JSON array of followed users into PersonalFollowBean objects holding uid, username,
 * uimage, sex and user_relation as strings, in array order. The keys are the same ones
 * PersonalFansParser reads; parseData returns null.
 */
package meng.bao.show.cc.cshl.utils.json.menu;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.data.model.menu.PersonalFollowBean;
import meng.bao.show.cc.cshl.utils.json.DataParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析个人中心的关注列表 [{uid, username, uimage, sex, user_relation}]
 */
public class PersonalFollowParser implements DataParser {

	@Override
	public Object parseData(String data) {
		return null;
	}

	@Override
	public List<PersonalFollowBean> parseDataArray(String data) {
		List<PersonalFollowBean> list = new ArrayList<PersonalFollowBean>();
		// 每个字段都必须存在，缺少时停止解析，返回已解析的项
		try {
			// Anything but a JSON array, including an empty string, throws here and yields an
			// empty list.
			JSONArray array = new JSONArray(data);
			int length = array.length();
			for (int i = 0; i < length; i++) {
				JSONObject json = array.getJSONObject(i);
				PersonalFollowBean bean = new PersonalFollowBean();
				bean.setUid(json.getString("uid"));
				bean.setUsername(json.getString("username"));
				bean.setUimage(json.getString("uimage"));
				bean.setSex(json.getString("sex"));
				bean.setUser_relation(json.getString("user_relation"));
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
