/*
 * Parses one follow-status object with at_number and attention into an OrganizationFollowBean. On
 * a parse failure it returns the bean with whatever fields were set before the error, and the list
 * form returns null.
 */
package meng.bao.show.cc.cshl.utils.json;

import java.util.List;

import meng.bao.show.cc.cshl.data.model.OrganizationFollowBean;

import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationFollowParser implements DataParser {
	@Override
	public OrganizationFollowBean parseData(String data) {
		OrganizationFollowBean bean=new OrganizationFollowBean();
		try {
			JSONObject json=new JSONObject(data);
			bean.setAt_number(json.getString("at_number"));
			bean.setAttention(json.getString("attention"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return  bean;
	}

	@Override
	public List<OrganizationFollowBean> parseDataArray(String data) {
		return null;
	}
}
