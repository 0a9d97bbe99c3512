/*
 * Holds one parsed server reply. The three constants are the JSON keys that code, data and message
 * arrive under. The getters and setters only store and return what the caller gives them.
 */
package meng.bao.show.cc.cshl.data.model;

/**
 * 服务器返回的结果：{"code":"0","data":...,"msg":"..."}，code 为 "0" 时成功
 */
public class BaseResult {

	public static final String CODE = "code";
	public static final String DATA = "data";
	/**
	 * The "msg" key is stored in the field named message, not in one named msg.
	 */
	public static final String MSG = "msg";

	private String code;
	/**
	 * The reply's data value is kept as text, whatever its JSON shape.
	 */
	private String data;
	private String message;
	private boolean error;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setError(boolean error) {
		this.error = error;
	}

}
