/*
 * Parses organization comments, as a single object or as an array, into OrgComment beans that hold
 * the id, content, user name, time and user image.
 */
package meng.bao.show.cc.cshl.utils.json;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.data.model.OrgComment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseOrganizationComment implements DataParser {

	@Override
	public Object parseData(String data) {
		 // A single comment takes its time from the key createtime, while array entries use
		 // intime. On a failure, the comment comes back with the fields set before the error.
		 OrgComment attr=new OrgComment();
		try {
			JSONObject jsonObject=new JSONObject(data);
			attr.setId(jsonObject.getString("id"));
			attr.setContent(jsonObject.getString("content"));
			attr.setUsername(jsonObject.getString("username"));
			attr.setIntime(jsonObject.getString("createtime"));
			attr.setUser_image(jsonObject.getString("user_image"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return attr;
	}

	@Override
	public List<?> parseDataArray(String data) {
		List<OrgComment> list = null;
		try {
			list = new ArrayList<OrgComment>();
			// The list is created before parsing, so bad input yields an empty or partly filled
			// list rather than null.
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject temp = (JSONObject) jsonArray.get(i);
				OrgComment obj = new OrgComment();
				obj.setId(temp.getString("id"));
				obj.setContent(temp.getString("content"));
				obj.setUsername(temp.getString("username"));
				obj.setIntime(temp.getString("intime"));
				obj.setUser_image(temp.getString("user_image"));
				list.add(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
