/*
 * Parses a JSON array of show-column videos into SCVideoBean objects with id, u_name, u_image,
 * v_name, v_image and v_dianzan as strings. Each bean is also stamped with a v_type that comes
 * from the caller, not from the JSON.
 */
package meng.bao.show.cc.cshl.utils.json.sc;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.data.model.sc.SCVideoBean;
import meng.bao.show.cc.cshl.utils.json.DataParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析秀场栏目的视频列表 [{id, u_name, u_image, v_name, v_image, v_dianzan}]
 */
public class SCVideoParser implements DataParser {

	@Override
	public Object parseData(String data) {
		return null;
	}

	@Override
	public List<SCVideoBean> parseDataArray(String data) {
		// The DataParser entry point passes null, so beans built this way carry a null v_type.
		return parseDataArray(data, null);
	}

	/**
	 * @param type 写入每一项的 v_type
	 */
	public List<SCVideoBean> parseDataArray(String data, String type) {
		List<SCVideoBean> list = new ArrayList<SCVideoBean>();
		// 每个字段都必须存在，缺少时停止解析，返回已解析的项
		try {
			JSONArray array = new JSONArray(data);
			int length = array.length();
			for (int i = 0; i < length; i++) {
				JSONObject json = array.getJSONObject(i);
				SCVideoBean bean = new SCVideoBean();
				bean.setId(json.getString("id"));
				bean.setU_name(json.getString("u_name"));
				bean.setU_image(json.getString("u_image"));
				bean.setV_name(json.getString("v_name"));
				bean.setV_image(json.getString("v_image"));
				bean.setV_dianzan(json.getString("v_dianzan"));
				// Every bean of one call gets the same type value, whatever the element holds.
				bean.setV_type(type);
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
