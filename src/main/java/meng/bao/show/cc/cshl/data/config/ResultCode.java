/*
 * A fixed set of error codes handed out as an array.
 */
package meng.bao.show.cc.cshl.data.config;

/**
 * 表示错误的结果码。"-1"：code 为空，"-2"：返回内容无法解析，其余为服务器返回的错误码
 */
public class ResultCode {

	private static final String[] CODES = new String[] { "-2", "-1", "1", "2", "3", "4", "5", "6", "7",
			"8", "9" };

	public static String[] getCodeArray() {
		// Returns the shared array itself, so any write into it is seen by every later caller.
		return CODES;
	}

}
