/*
 * Parses a JSON array of banner ads into AdvertBannerAttr items; the single-object form returns
 * null.
 */
package meng.bao.show.cc.cshl.utils.json;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.data.model.AdvertBannerAttr;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseAdverBanner implements DataParser {
	@Override
	public Object parseData(String data) {
		return null;
	}

	@Override
	public List<?> parseDataArray(String data) {
		// The list is always returned. On bad JSON or a missing key it keeps the items read before
		// the error, so an empty list can mean the input failed. The image URL is read from the
		// key imgurl.
		ArrayList<AdvertBannerAttr> list=new ArrayList<AdvertBannerAttr>();
		try {
			JSONArray jsonArray=new JSONArray(data);
			for(int x=0;x<jsonArray.length();x++){
				JSONObject jsonObject=jsonArray.getJSONObject(x);
				AdvertBannerAttr attr=new AdvertBannerAttr();
				attr.setId(jsonObject.getString("id"));
				attr.setImageurl(jsonObject.getString("imgurl"));
				attr.setType(jsonObject.getString("type"));
				attr.setWeburl(jsonObject.getString("weburl"));
				attr.setM_id(jsonObject.getString("m_id"));
				list.add(attr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}
}
