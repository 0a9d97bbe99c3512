/*
 * Turns a JSON array string into a list of UserFollowOrganzationBean, one per element, copying
 * each element's addr, id, image and name strings. Only parseDataArray does work; parseData
 * returns null for any input.
 */
package meng.bao.show.cc.cshl.utils.json;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.data.model.UserFollowOrganzationBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFollowOrganizationParser implements DataParser {

	@Override
	public UserFollowOrganzationBean parseData(String data) {
		return null;
	}

	@Override
	public List<UserFollowOrganzationBean> parseDataArray(String data) {
		List<UserFollowOrganzationBean> mList = new ArrayList<UserFollowOrganzationBean>();
		
		// A JSONException stops the loop, and the beans built before the failing element are still
		// returned, so malformed text yields an empty list rather than an error.
		try {
			JSONArray array = new JSONArray(data);
			for (int i = 0; i < array.length(); i++) {
				UserFollowOrganzationBean bean = new UserFollowOrganzationBean();
				JSONObject json = array.getJSONObject(i);
				
				bean.setAddr(json.getString("addr"));
				bean.setId(json.getString("id"));
				bean.setImage(json.getString("image"));
				bean.setName(json.getString("name"));
				
				mList.add(bean);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return mList;
	}

}
