/*
 * Turns JSON array text into BannerBean objects, one per element and in order, copying five string
 * fields. The two-argument form also stamps each bean with the given v_type, while the
 * one-argument form passes null.
 */
package meng.bao.show.cc.cshl.utils.json;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.data.model.BannerBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析轮播广告列表 [{id, imgurl, type, weburl, m_id}]
 */
public class BannerParser implements DataParser {

	@Override
	public Object parseData(String data) {
		return null;
	}

	@Override
	public List<BannerBean> parseDataArray(String data) {
		return parseDataArray(data, null);
	}

	/**
	 * @param vType 写入每一项的 v_type
	 */
	public List<BannerBean> parseDataArray(String data, String vType) {
		List<BannerBean> list = new ArrayList<BannerBean>();
		// 每个字段都必须存在，缺少时停止解析，返回已解析的项
		try {
			// Text that isn't a JSON array throws here, and an empty list is returned.
			JSONArray array = new JSONArray(data);
			int length = array.length();
			for (int i = 0; i < length; i++) {
				JSONObject json = array.getJSONObject(i);
				BannerBean bean = new BannerBean();
				bean.setId(json.getString("id"));
				bean.setImgurl(json.getString("imgurl"));
				bean.setType(json.getString("type"));
				bean.setWeburl(json.getString("weburl"));
				bean.setM_id(json.getString("m_id"));
				// A null vType leaves v_type null on every bean.
				bean.setV_type(vType);
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
