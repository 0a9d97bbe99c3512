/*
 * These constants are Strings, so they must be compared with equals.
 */
package meng.bao.show.cc.cshl.data.cache;

/**
 * 用户登录状态，与 User.getState() 比较；都是整数字符串
 */
public class UserInfo {

	public static final String LOGIN = "1";
	public static final String LOGOUT = "0";

}
