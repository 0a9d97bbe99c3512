/*
 * Turns a JSON array of board entries into MBBoardBean objects, copying u_id, u_image, u_name, sex
 * and number as strings in array order. Callers use parseDataArray; parseData returns null.
 */
package meng.bao.show.cc.cshl.utils.json.menu;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.data.model.menu.MBBoardBean;
import meng.bao.show.cc.cshl.utils.json.DataParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析萌宝榜 [{u_id, u_image, u_name, sex, number}]
 */
public class MBBoardParser implements DataParser {

	@Override
	public Object parseData(String data) {
		return null;
	}

	@Override
	public List<MBBoardBean> parseDataArray(String data) {
		List<MBBoardBean> list = new ArrayList<MBBoardBean>();
		// 每个字段都必须存在，缺少时停止解析，返回已解析的项
		try {
			// Text that is not a JSON array throws here, so the result is an empty list rather
			// than null; "[]" also gives an empty list.
			JSONArray array = new JSONArray(data);
			int length = array.length();
			for (int i = 0; i < length; i++) {
				JSONObject json = array.getJSONObject(i);
				MBBoardBean bean = new MBBoardBean();
				bean.setU_id(json.getString("u_id"));
				bean.setU_image(json.getString("u_image"));
				bean.setU_name(json.getString("u_name"));
				bean.setSex(json.getString("sex"));
				bean.setNumber(json.getString("number"));
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
