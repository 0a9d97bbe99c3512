/*
 * Builds NotificationMessageBean objects from a JSON array of system messages, copying id,
 * p_image, p_type, p_type_alias, p_goal, p_msg and p_intime as strings. The list follows the
 * array's order; parseData returns null, so only parseDataArray is of use.
 */
package meng.bao.show.cc.cshl.utils.json.menu;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.data.model.menu.NotificationMessageBean;
import meng.bao.show.cc.cshl.utils.json.DataParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析系统消息 [{id, p_image, p_type, p_type_alias, p_goal, p_msg, p_intime}]
 */
public class NotificationMessageParser implements DataParser {

	@Override
	public Object parseData(String data) {
		return null;
	}

	@Override
	public List<NotificationMessageBean> parseDataArray(String data) {
		List<NotificationMessageBean> list = new ArrayList<NotificationMessageBean>();
		// 每个字段都必须存在，缺少时停止解析，返回已解析的项
		try {
			// Input that does not parse as a JSON array is caught below and gives an empty list,
			// never null.
			JSONArray array = new JSONArray(data);
			int length = array.length();
			for (int i = 0; i < length; i++) {
				JSONObject json = array.getJSONObject(i);
				NotificationMessageBean bean = new NotificationMessageBean();
				bean.setId(json.getString("id"));
				bean.setP_image(json.getString("p_image"));
				bean.setP_type(json.getString("p_type"));
				bean.setP_type_alias(json.getString("p_type_alias"));
				bean.setP_goal(json.getString("p_goal"));
				bean.setP_msg(json.getString("p_msg"));
				bean.setP_intime(json.getString("p_intime"));
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
