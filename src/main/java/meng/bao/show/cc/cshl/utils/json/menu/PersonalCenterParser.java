/*
 * Reads one JSON object holding a user's profile and counters (coin, sex, uid, image, attention,
 * fans and video numbers, relation, username) into a PersonalCenterBean. Only parseData is
 * implemented; parseDataArray returns null.
 */
package meng.bao.show.cc.cshl.utils.json.menu;

import java.util.List;

import meng.bao.show.cc.cshl.data.model.menu.PersonalCenterBean;
import meng.bao.show.cc.cshl.utils.json.DataParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterParser implements DataParser {

	@Override
	public PersonalCenterBean parseData(String data) {
		PersonalCenterBean bean = new PersonalCenterBean();
		// The bean is returned even when parsing fails, so callers get a non-null object. Fields
		// after the failing key stay unset, and unparsable text leaves every field unset.
		try {
			JSONObject json = new JSONObject(data);

			bean.setCoin(json.getString("coin"));
			bean.setSex(json.getString("sex"));
			bean.setUid(json.getString("uid"));
			bean.setUimage(json.getString("uimage"));
			bean.setUser_attention_number(json
					.getString("user_attention_number"));
			bean.setUser_fans_number(json.getString("user_fans_number"));
			bean.setUser_relation(json.getString("user_relation"));
			bean.setUser_video_number(json.getString("user_video_number"));
			bean.setUsername(json.getString("username"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bean;
	}

	@Override
	public List<?> parseDataArray(String data) {
		return null;
	}
}
