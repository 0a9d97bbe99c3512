/*
 * Holds only the request file name; the tag and mode passed to the constructor are not stored.
 */
package meng.bao.show.cc.cshl.net;

/**
 * 请求描述：标记(调用者)、模式和请求的文件名，如 ("user_login", 0, "user_login.php")。
 * Http 用 url + requestFile 拼出地址，并对 requestFile + "?" + 参数签名
 */
public class RequestType {

	private String requestFile;

	/**
	 * tag 和 mode 只标记请求，Http 不用它们
	 */
	public RequestType(String tag, int mode, String requestFile) {
		this.requestFile = requestFile;
	}

	public String getRequestFile() {
		return requestFile;
	}

}
