/*
 * Gives request-signing code a digest helper that simply delegates to MD5.Md5.
 */
package meng.bao.show.cc.cshl.utils.tools;

/**
 * 请求签名用的编码工具
 */
public class CodeUtils {

	/**
	 * 32 位小写十六进制 MD5，与 MD5.Md5 相同
	 */
	public static String GetMD5Code(String text) {
		return MD5.Md5(text);
	}
}
