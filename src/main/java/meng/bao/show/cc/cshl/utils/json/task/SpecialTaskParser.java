/*
 * Reads a JSON array string into CommonTaskBean objects with the same eight string fields and key
 * names as CommonTaskParser, so both payloads share one bean type; parseData returns null.
 */
package meng.bao.show.cc.cshl.utils.json.task;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.data.model.CommonTaskBean;
import meng.bao.show.cc.cshl.utils.json.DataParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialTaskParser implements DataParser{

	@Override
	public Object parseData(String data) {
		return null;
	}

	@Override
	public List<?> parseDataArray(String data) {
		List<CommonTaskBean> list = null;
		try {
			// Creating the list before parsing means malformed input returns an empty or partial
			// list, never null.
			list = new ArrayList<CommonTaskBean>();
			JSONArray jsonArray = new JSONArray(data);
			JSONObject temp;
			CommonTaskBean obj;
			for (int i = 0; i < jsonArray.length(); i++) {
				// A non-object element makes the cast throw ClassCastException, which leaves this
				// method because only JSONException is caught.
				temp = (JSONObject) jsonArray.get(i);
				obj = new CommonTaskBean();
				obj.setS_id(temp.getString("s_id"));
				obj.setComplete(temp.getString("complete"));
				obj.setR_image(temp.getString("r_image"));
				obj.setR_kpi(temp.getString("r_kpi"));
				obj.setR_money(temp.getString("r_money"));
				obj.setR_tag(temp.getString("r_tag"));
				obj.setR_title(temp.getString("r_title"));
				obj.setS_state(temp.getString("s_state"));
				list.add(obj);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

}
