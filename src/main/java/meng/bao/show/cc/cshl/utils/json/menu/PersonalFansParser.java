/*
 * Reads a JSON array of fans into PersonalFansBean objects with uid, username, uimage, sex and
 * user_relation as strings. The code matches PersonalFollowParser's apart from the bean type, and
 * results keep the array's order.
 */
package meng.bao.show.cc.cshl.utils.json.menu;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.data.model.menu.PersonalFansBean;
import meng.bao.show.cc.cshl.utils.json.DataParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析个人中心的粉丝列表 [{uid, username, uimage, sex, user_relation}]
 */
public class PersonalFansParser implements DataParser {

	@Override
	public Object parseData(String data) {
		return null;
	}

	@Override
	public List<PersonalFansBean> parseDataArray(String data) {
		List<PersonalFansBean> list = new ArrayList<PersonalFansBean>();
		// 每个字段都必须存在，缺少时停止解析，返回已解析的项
		try {
			JSONArray array = new JSONArray(data);
			int length = array.length();
			for (int i = 0; i < length; i++) {
				JSONObject json = array.getJSONObject(i);
				PersonalFansBean bean = new PersonalFansBean();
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
		// The list is returned even after a JSONException, so it may hold fewer entries than the
		// array had.
		return list;
	}

}
