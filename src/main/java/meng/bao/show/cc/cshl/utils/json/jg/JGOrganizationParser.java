/*
 * Turns JSON array text into JGOrganizationBean objects, one per element and in array order,
 * copying id, image, addr, dis and name as strings.
 */
package meng.bao.show.cc.cshl.utils.json.jg;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.data.model.jg.JGOrganizationBean;
import meng.bao.show.cc.cshl.utils.json.DataParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析萌机构列表 [{id, image, addr, dis, name}]，dis 为距离(米)
 */
public class JGOrganizationParser implements DataParser {

	@Override
	public Object parseData(String data) {
		return null;
	}

	@Override
	public List<JGOrganizationBean> parseDataArray(String data) {
		List<JGOrganizationBean> list = new ArrayList<JGOrganizationBean>();
		// 每个字段都必须存在，缺少时停止解析，返回已解析的项
		try {
			// Text that isn't a JSON array throws here and gives an empty list; an element that
			// isn't an object stops parsing at that element.
			JSONArray array = new JSONArray(data);
			int length = array.length();
			for (int i = 0; i < length; i++) {
				JSONObject json = array.getJSONObject(i);
				JGOrganizationBean bean = new JGOrganizationBean();
				bean.setId(json.getString("id"));
				bean.setImage(json.getString("image"));
				bean.setAddr(json.getString("addr"));
				bean.setDis(json.getString("dis"));
				bean.setName(json.getString("name"));
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
