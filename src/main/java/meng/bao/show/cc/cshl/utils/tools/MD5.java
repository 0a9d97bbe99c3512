/*
 * Computes the MD5 digest of a string's UTF-8 bytes and renders it as 32 lowercase hex characters.
 */
package meng.bao.show.cc.cshl.utils.tools;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * 字符串(UTF-8)的 MD5，32 位小写十六进制
	 */
	public static String Md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder(bytes.length * 2);
			for (int i = 0; i < bytes.length; i++) {
				// Each byte gives two digits, high nibble first; the mask drops the sign bits that
				// the shift carries, so byte -1 (0xff) prints "ff".
				builder.append(HEX[(bytes[i] >> 4) & 0x0f]);
				builder.append(HEX[bytes[i] & 0x0f]);
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both checked failures are rethrown unchecked, so callers need no try block.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
