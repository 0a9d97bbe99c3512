/*
 * Flattens a JSON object holding a common and a special task array into one list: a
 * TASK_TYPE_COMMON_TITLE bean, the common tasks tagged TASK_TYPE_COMMON, a TASK_TYPE_SPECIAL_TITLE
 * bean, then the special tasks tagged TASK_TYPE_SPECIAL. getTaskList parses each array and tags
 * its items; parseData returns null.
 */
package meng.bao.show.cc.cshl.utils.json.task;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.data.model.TaskBean;
import meng.bao.show.cc.cshl.utils.json.DataParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskParser implements DataParser{

	@Override
	public Object parseData(String data) {

		return null;
	}

	@Override
	public List<TaskBean> parseDataArray(String data) {
        List<TaskBean> list = new ArrayList<TaskBean>();
		try {
			JSONObject json = new JSONObject(data);
			TaskBean bean = new TaskBean();
			// The header goes in before the common key is read, so a payload without common still
			// yields a list holding just that title bean.
			bean.setType(TaskBean.TASK_TYPE_COMMON_TITLE);
			list.add(bean);
			// Two common tasks and one special task give five items in order: title, 2 common
			// tasks, title, 1 special task.
			list.addAll(getTaskList(json.getString("common"),TaskBean.TASK_TYPE_COMMON));
			bean = new TaskBean();
			bean.setType(TaskBean.TASK_TYPE_SPECIAL_TITLE);
			list.add(bean);
			list.addAll(getTaskList(json.getString("special"),TaskBean.TASK_TYPE_SPECIAL));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Parses a JSON array of tasks, marking each with the given type.
	 */
	private List<TaskBean> getTaskList(String data,int type){
		List<TaskBean> list = null;
		try {
			list = new ArrayList<TaskBean>();
			JSONArray jsonArray = new JSONArray(data);
			JSONObject temp;
			TaskBean obj;
			for (int i = 0; i < jsonArray.length(); i++) {
				temp = (JSONObject) jsonArray.get(i);
				obj = new TaskBean();
				obj.setS_id(temp.getString("s_id"));
				obj.setComplete(temp.getString("complete"));
				obj.setR_image(temp.getString("r_image"));
				obj.setR_kpi(temp.getString("r_kpi"));
				obj.setR_money(temp.getString("r_money"));
				obj.setR_tag(temp.getString("r_tag"));
				obj.setR_title(temp.getString("r_title"));
				obj.setS_state(temp.getString("s_state"));
				obj.setType(type);
				list.add(obj);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

}
