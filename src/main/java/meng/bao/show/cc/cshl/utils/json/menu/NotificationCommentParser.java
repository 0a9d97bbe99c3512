/*
 * Builds one NotificationCommentBean for each element of a JSON array of comment notifications.
 * Ten string fields are copied, covering the commenter, the comment text and time, and the
 * commented video's v_name, v_image and v_content. parseDataArray does the work; parseData returns
 * null.
 */
package meng.bao.show.cc.cshl.utils.json.menu;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.data.model.menu.NotificationCommentBean;
import meng.bao.show.cc.cshl.utils.json.DataParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationCommentParser implements DataParser {

	@Override
	public Object parseData(String data) {
		return null;
	}

	@Override
	public List<NotificationCommentBean> parseDataArray(String data) {
		List<NotificationCommentBean> list = new ArrayList<>();

		// A JSONException from bad text, or from any of the ten keys missing at element i, is
		// printed. Beans 0 to i-1 are still returned, so malformed input gives an empty list.
		try {
			JSONArray array = new JSONArray(data);
			int length = array.length();
			for (int i = 0; i < length; i++) {
				JSONObject json = array.getJSONObject(i);
				NotificationCommentBean bean = new NotificationCommentBean();

				bean.setArticleId(json.getString("articleId"));
				bean.setCommenter(json.getString("commenter"));
				bean.setContent(json.getString("content"));
				bean.setCreatetime(json.getString("createtime"));
				bean.setId(json.getString("id"));
				bean.setUimage(json.getString("uimage"));
				bean.setUsername(json.getString("username"));
				bean.setV_content(json.getString("v_content"));
				bean.setV_image(json.getString("v_image"));
				bean.setV_name(json.getString("v_name"));

				list.add(bean);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}
}
