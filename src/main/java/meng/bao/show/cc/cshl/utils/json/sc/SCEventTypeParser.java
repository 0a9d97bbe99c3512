/*
 * Maps a JSON array of activity types to SCEventTypeBean objects holding title and type as
 * strings, keeping the array's order. Text that is not a JSON array gives an empty list, never
 * null, and parseData always returns null.
 */
package meng.bao.show.cc.cshl.utils.json.sc;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.data.model.sc.SCEventTypeBean;
import meng.bao.show.cc.cshl.utils.json.DataParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析活动类型列表 [{title, type}]
 */
public class SCEventTypeParser implements DataParser {

	@Override
	public Object parseData(String data) {
		return null;
	}

	@Override
	public List<SCEventTypeBean> parseDataArray(String data) {
		List<SCEventTypeBean> list = new ArrayList<SCEventTypeBean>();
		// 每个字段都必须存在，缺少时停止解析，返回已解析的项
		try {
			JSONArray array = new JSONArray(data);
			int length = array.length();
			for (int i = 0; i < length; i++) {
				JSONObject json = array.getJSONObject(i);
				SCEventTypeBean bean = new SCEventTypeBean();
				bean.setTitle(json.getString("title"));
				bean.setType(json.getString("type"));
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
