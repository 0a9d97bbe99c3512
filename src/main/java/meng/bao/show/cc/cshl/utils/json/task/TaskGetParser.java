/*
 * Builds a TaskGetBean from one JSON object's coin and s_state strings; parseDataArray returns
 * null.
 */
package meng.bao.show.cc.cshl.utils.json.task;

import java.util.List;

import meng.bao.show.cc.cshl.data.model.TaskGetBean;
import meng.bao.show.cc.cshl.utils.json.DataParser;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskGetParser implements DataParser{

	@Override
	public TaskGetBean parseData(String data) {
		TaskGetBean bean = new TaskGetBean();
		JSONObject json;
		try {
			// A parse failure is only printed and the bean is still returned, e.g. with coin set
			// but s_state empty when the s_state key is missing.
			json = new JSONObject(data);
			bean.setCoin(json.getString("coin"));
			bean.setS_state(json.getString("s_state"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	@Override
	public List<TaskGetBean> parseDataArray(String data) {
		return null;
	}

}
