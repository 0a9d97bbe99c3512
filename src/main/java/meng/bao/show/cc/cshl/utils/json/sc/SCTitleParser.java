/*
 * Turns a JSON array text into a list of SCTitleBean objects, copying each element's "title" and
 * "type" strings; parseData is not supported and returns null.
 */
package meng.bao.show.cc.cshl.utils.json.sc;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.data.model.sc.SCTitleBean;
import meng.bao.show.cc.cshl.utils.json.DataParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SCTitleParser implements DataParser {

	@Override
	public Object parseData(String data) {
		return null;
	}

	@Override
	public List<SCTitleBean> parseDataArray(String data) {
		// The list is created before parsing, so callers get a non-null list even when parsing
		// fails.
		List<SCTitleBean> mList = new ArrayList<SCTitleBean>();
		try {
			JSONArray array = new JSONArray(data);
			int length = array.length();
			for (int i = 0; i < length; i++) {
				SCTitleBean bean=new SCTitleBean();
				JSONObject json=array.getJSONObject(i);
				bean.setTitle(json.getString("title"));
				bean.setType(json.getString("type"));
				mList.add(bean);
			}
			
			return mList;
		} catch (JSONException e) {
			// A missing key or malformed element ends the loop. The beans added so far are
			// returned below, and the failing one is dropped.
			e.printStackTrace();
		}
		return mList;
	}

}
