/*
 * Turns a JSON array of activity banners into SCEventBean objects, each with an imgurl and a
 * weburl string, in array order. parseData returns null; callers use parseDataArray, which returns
 * an empty list for text that is not a JSON array.
 */
package meng.bao.show.cc.cshl.utils.json.sc;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.data.model.sc.SCEventBean;
import meng.bao.show.cc.cshl.utils.json.DataParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析秀场活动列表 [{imgurl, weburl}]
 */
public class SCEventParser implements DataParser {

	@Override
	public Object parseData(String data) {
		return null;
	}

	@Override
	public List<SCEventBean> parseDataArray(String data) {
		List<SCEventBean> list = new ArrayList<SCEventBean>();
		// 每个字段都必须存在，缺少时停止解析，返回已解析的项
		try {
			JSONArray array = new JSONArray(data);
			int length = array.length();
			for (int i = 0; i < length; i++) {
				JSONObject json = array.getJSONObject(i);
				SCEventBean bean = new SCEventBean();
				bean.setImgurl(json.getString("imgurl"));
				bean.setWeburl(json.getString("weburl"));
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
