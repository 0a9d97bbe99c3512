/*
 * Maps a JSON array of like notifications to NotificationLikeBean objects, one per element and in
 * the same order. Each holds the liker's uimage and username, the video's vid, v_name, v_image and
 * v_content, and the datetime, all as strings. Only parseDataArray yields data.
 */
package meng.bao.show.cc.cshl.utils.json.menu;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.data.model.menu.NotificationLikeBean;
import meng.bao.show.cc.cshl.utils.json.DataParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析点赞通知 [{uimage, v_image, v_content, username, datetime, v_name, vid}]
 */
public class NotificationLikeParser implements DataParser {

	@Override
	public Object parseData(String data) {
		return null;
	}

	@Override
	public List<NotificationLikeBean> parseDataArray(String data) {
		List<NotificationLikeBean> list = new ArrayList<NotificationLikeBean>();
		// 每个字段都必须存在，缺少时停止解析，返回已解析的项
		try {
			JSONArray array = new JSONArray(data);
			int length = array.length();
			for (int i = 0; i < length; i++) {
				// An element that is not a JSON object throws just as a missing key does, which
				// ends the loop and keeps the earlier beans.
				JSONObject json = array.getJSONObject(i);
				NotificationLikeBean bean = new NotificationLikeBean();
				bean.setUimage(json.getString("uimage"));
				bean.setV_image(json.getString("v_image"));
				bean.setV_content(json.getString("v_content"));
				bean.setUsername(json.getString("username"));
				bean.setDatetime(json.getString("datetime"));
				bean.setV_name(json.getString("v_name"));
				bean.setVid(json.getString("vid"));
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
