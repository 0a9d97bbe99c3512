package meng.bao.show.cc.cshl.net;

/**
 * 请求描述：标记(调用者)、模式和请求的文件名，如 ("user_login", 0, "user_login.php")。
 * Http 用 url + requestFile 拼出地址，并对 requestFile + "?" + 参数签名
 */
public class RequestType {

	private String tag;
	private int mode;
	private String requestFile;

	public RequestType(String tag, int mode, String requestFile) {
		this.tag = tag;
		this.mode = mode;
		this.requestFile = requestFile;
	}

	public String getRequestFile() {
		return requestFile;
	}

}
