/*
 * Parses a Weibo open API error reply into its error, error_code and request strings and formats
 * them for logs.
 */
package meng.bao.show.cc.cshl.wbapi.wbopenapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博 open API 的错误信息: {"error", "error_code", "request"}
 */
public class ErrorInfo {
	public String error;
	public String error_code;
	public String request;

	/**
	 * @return null when the text is not a JSON object
	 */
	public static ErrorInfo parse(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			ErrorInfo info = new ErrorInfo();
			// optString yields "" for a missing key, so after a successful parse no field is null;
			// only unparseable text makes parse return null.
			info.error = json.optString("error");
			info.error_code = json.optString("error_code");
			info.request = json.optString("request");
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String toString() {
		return "error: " + error + ", error_code: " + error_code + ", request: " + request;
	}
}
