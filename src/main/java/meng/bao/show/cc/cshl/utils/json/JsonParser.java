/*
 * Reads the common response envelope with its code, data and msg fields. parseBaseResult turns the
 * raw text into a BaseResult, and the other methods reduce that to a status. A code of "0" is
 * treated as success.
 */
package meng.bao.show.cc.cshl.utils.json;

import java.util.HashMap;

import meng.bao.show.cc.cshl.data.config.ResultCode;
import meng.bao.show.cc.cshl.data.model.BaseResult;
import meng.bao.show.cc.cshl.utils.tools.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	private static String TAG = JsonParser.class.getSimpleName();

	/**
	 * Json字符串转成JsonObject
	 * */
	public static JSONObject toJsonObject(String jsonString) {

		JSONObject json = null;

		try {
			json = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 用于通过当前请求获取到data
	 * 
	 * @param result
	 */
	public static String getData(String result) {
		// Returns either the data or a status in one string. It gives "-2" when the text cannot be
		// parsed, "-1" for an empty code, the data when the code is "0", and otherwise the code
		// itself. For example, code "0" with data "[]" yields "[]".
		String resultCode = "-1";
		BaseResult obj = parseBaseResult(result);
		if (obj == null) {
			resultCode = "-2";
		} else if (obj.getCode() == null || obj.getCode().equals("")) {
			resultCode = "-1";
		} else {
			if (obj.getCode().equals("0")) {
				resultCode = obj.getData();
			} else {
				resultCode = obj.getCode();
			}
		}

		return resultCode;
	}
	
	/**
	 * 返回Map集合
	 * */
	public static HashMap<String,String> getDataResult(String result){
		// Uses the same code rules as getData, but also keeps msg and data, which are null when
		// parsing failed.
		HashMap<String,String> map = new HashMap<String, String>();
		
		String resultCode = "-1";
		BaseResult obj = parseBaseResult(result);
		if (obj == null) {
			resultCode = "-2";
		} else if (StringUtil.isEmpty(obj.getCode())) {
			resultCode = "-1";
		} else {
			if (obj.getCode().equals("0")) {
				resultCode = obj.getData();
			} else {
				resultCode = obj.getCode();
			}
		}
		map.put("code", resultCode);
		map.put("msg", obj == null ? null : obj.getMessage());
		map.put("data", obj == null ? null : obj.getData());
		return map;
	}

	/**
	 * 解析结果，code为空或不为0时标记为错误
	 * */
	public static BaseResult reviewResult(String result) {
		BaseResult obj = parseBaseResult(result);
		if (StringUtil.isEmpty(obj.getCode())
				|| !obj.getCode().equals("0")) {
			 obj.setError(true);
			return obj;
		}
		return obj;
	}

	/**
	 * 解析BaseResult实例
	 */
	public static BaseResult parseBaseResult(String result) {
		// Returns null only when the text is empty or is not a JSON object. If one of the three
		// keys is missing, getString throws and a partly filled BaseResult is returned.
		BaseResult base = null;
		JSONObject obj = toJsonObject(result);
		if (result != null && !result.equals("") && obj != null) {
			try {
				base = new BaseResult();
				base.setCode(obj.getString(BaseResult.CODE));
				base.setData(obj.getString(BaseResult.DATA));
				base.setMessage(obj.getString(BaseResult.MSG));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return base;
	}

	/**
	 * True when the string equals any entry of ResultCode.getCodeArray().
	 */
	public static boolean checkResult(String result) {
		boolean isError = false;
		String[] codeArray = ResultCode.getCodeArray();
		for (int i = 0; i < codeArray.length; i++) {
			if (result.equals(codeArray[i])) {
				isError = true;
				break;
			}
		}
		return isError;
	}
}
