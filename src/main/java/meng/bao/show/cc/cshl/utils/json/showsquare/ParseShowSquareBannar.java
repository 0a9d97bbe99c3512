/*
 * Converts a JSON array of banner records into MengShowSquareBannar objects holding each element's
 * id and imgurl strings; only the array form is supported, and parseData returns null.
 */
package meng.bao.show.cc.cshl.utils.json.showsquare;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.data.model.showsquare.MengShowSquareBannar;
import meng.bao.show.cc.cshl.utils.json.DataParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Show广场Banner解析类
 */
public class ParseShowSquareBannar implements DataParser{
	private static String TAG=ParseShowSquareBannar.class.getSimpleName();
	@Override
	public Object parseData(String data) {
		return null;
	}
	@Override
	public List<?> parseDataArray(String data) {
		ArrayList<MengShowSquareBannar> list = new ArrayList<MengShowSquareBannar>();
		try {
			JSONArray jsonArray = new JSONArray(data);
			for (int x = 0; x < jsonArray.length(); x++) {
				JSONObject jsonObject = jsonArray.getJSONObject(x);
				MengShowSquareBannar pssbannar=new MengShowSquareBannar();
				pssbannar.setId(jsonObject.getString("id"));
				// The imgurl key is stored through setUrl.
				pssbannar.setUrl(jsonObject.getString("imgurl"));
				list.add(pssbannar);
			}
		} catch (JSONException e) {
			// A bad element ends parsing. Banners already added are kept and returned.
			e.printStackTrace();
		}
		return list;
	}

}
