/*
 * Parses a JSON array of organizations into Organization items with id, image, address, dis and
 * name; parseData returns null.
 */
package meng.bao.show.cc.cshl.utils.json;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.data.model.Organization;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseOrganizationList implements DataParser{
	@Override
	public Object parseData(String data) {
		return null;
	}

	@Override
	public List<?> parseDataArray(String data) {
		List<Organization> list = null;
		try {
			list = new ArrayList<Organization>();
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each element must be an object that carries all five keys. The first missing key
				// ends parsing, and the items read so far are returned.
				JSONObject temp = (JSONObject) jsonArray.get(i);
				Organization obj = new Organization();
				obj.setId(temp.getString("id"));
				obj.setImage(temp.getString("image"));
				obj.setAddr(temp.getString("addr"));
				obj.setDis(temp.getString("dis"));
				obj.setName(temp.getString("name"));
				list.add(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
