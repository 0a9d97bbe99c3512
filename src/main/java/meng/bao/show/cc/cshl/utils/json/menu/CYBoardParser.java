/*
 * Turns JSON array text into CYBoardBean objects, one per element and in array order, copying id,
 * v_name, v_image and number as strings.
 */
package meng.bao.show.cc.cshl.utils.json.menu;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.data.model.menu.CYBoardBean;
import meng.bao.show.cc.cshl.utils.json.DataParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析才艺榜 [{id, v_name, v_image, number}]
 */
public class CYBoardParser implements DataParser {

	@Override
	public Object parseData(String data) {
		return null;
	}

	@Override
	public List<CYBoardBean> parseDataArray(String data) {
		List<CYBoardBean> list = new ArrayList<CYBoardBean>();
		// 每个字段都必须存在，缺少时停止解析，返回已解析的项
		try {
			// Text that isn't a JSON array throws here and gives an empty list; an element that
			// isn't an object stops parsing there.
			JSONArray array = new JSONArray(data);
			int length = array.length();
			for (int i = 0; i < length; i++) {
				JSONObject json = array.getJSONObject(i);
				CYBoardBean bean = new CYBoardBean();
				bean.setId(json.getString("id"));
				bean.setV_name(json.getString("v_name"));
				bean.setV_image(json.getString("v_image"));
				bean.setNumber(json.getString("number"));
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
