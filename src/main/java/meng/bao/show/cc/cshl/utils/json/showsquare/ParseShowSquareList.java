/*
 * Parses a two-level JSON array. Each outer element becomes a MengShowSquareListAttr with a title
 * and type, and its "dat" array becomes a list of MengShowSquareGridAttr video cards attached
 * through setList. All parsing sits in one try block, so an error at either level ends the whole
 * parse.
 */
package meng.bao.show.cc.cshl.utils.json.showsquare;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.data.model.showsquare.MengShowSquareGridAttr;
import meng.bao.show.cc.cshl.data.model.showsquare.MengShowSquareListAttr;
import meng.bao.show.cc.cshl.utils.json.DataParser;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseShowSquareList implements DataParser {
	private static String TAG=ParseShowSquareList.class.getSimpleName();
	@Override
	public Object parseData(String data) {
		return null;
	}
	@Override
	public List<?> parseDataArray(String data) {
		ArrayList<MengShowSquareListAttr> list = new ArrayList<MengShowSquareListAttr>();
		try {
			JSONArray jsonArray = new JSONArray(data);
			for (int x = 0; x < jsonArray.length(); x++) {
				JSONObject jsonObject = jsonArray.getJSONObject(x);
				MengShowSquareListAttr attr=new MengShowSquareListAttr();
				attr.setLeftBtnTitle(jsonObject.getString("title"));
				attr.setVideoType(jsonObject.getString("type"));
				// dat must be present and must be an array; otherwise the exception skips this
				// outer element and every one after it.
				JSONArray array=jsonObject.getJSONArray("dat");
				ArrayList<MengShowSquareGridAttr> msgList = new ArrayList<MengShowSquareGridAttr>();
				for (int y = 0; y < array.length(); y++) {
					JSONObject object=array.getJSONObject(y);
					MengShowSquareGridAttr mssgAttr=new MengShowSquareGridAttr();
					mssgAttr.setTitle(object.getString("v_name"));
					mssgAttr.setUserName(object.getString("u_name"));
					mssgAttr.setUserPhotoUrl(object.getString("u_image"));
					mssgAttr.setSupportNum(object.getString("v_dianzan"));
					mssgAttr.setVideoURL(object.getString("v_image"));
					mssgAttr.setVideoID(object.getString("id"));
					msgList.add(mssgAttr);
				}
				// The inner list is attached only after all its cards parse, so a bad card drops
				// its whole section, not just the card.
				attr.setList(msgList);
				
				list.add(attr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Logs the section count at error level on every call, whether or not parsing succeeded;
		// an empty result shows as 0.
		LogFactory.e(TAG, "list.size() = "+list.size());
		return list;
	}

}
