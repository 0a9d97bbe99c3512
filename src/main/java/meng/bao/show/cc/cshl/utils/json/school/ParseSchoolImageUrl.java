/*
 * Maps a JSON array of image records into SchoolImageAttr objects, one per element, reading
 * m_image, m_name, m_type, m_use and id as strings; the single-object parseData returns null.
 */
package meng.bao.show.cc.cshl.utils.json.school;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.data.model.school.SchoolImageAttr;
import meng.bao.show.cc.cshl.utils.json.DataParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseSchoolImageUrl implements DataParser {

	@Override
	public Object parseData(String data) {

		return null;
	}

	@Override
	public List<?> parseDataArray(String data) {

		ArrayList<SchoolImageAttr> list = new ArrayList<SchoolImageAttr>();
		try {
			JSONArray jsonArray = new JSONArray(data);
			for (int x = 0; x < jsonArray.length(); x++) {
				JSONObject jsonObject = jsonArray.getJSONObject(x);
				SchoolImageAttr attr = new SchoolImageAttr();
				attr.setImageUrl(jsonObject.getString("m_image"));
				attr.setName(jsonObject.getString("m_name"));
				attr.setType(jsonObject.getString("m_type"));
				attr.setUse(jsonObject.getString("m_use"));
				attr.setId(jsonObject.getString("id"));

				// The bean is added only after all five keys are read, so an element lacking any
				// of them is never half-added.
				list.add(attr);
			}
		} catch (JSONException e) {
			// On failure the elements before the bad one are still returned, and a text that is
			// not a JSON array yields an empty list.
			e.printStackTrace();
		}
		return list;
	}

}
