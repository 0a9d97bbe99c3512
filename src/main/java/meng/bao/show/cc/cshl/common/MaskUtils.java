/*
 * Two pure string transforms that keep the ends of a contact value and replace the middle with
 * asterisks.
 */
package meng.bao.show.cc.cshl.common;

/**
 * Hides part of an email address or a mobile number, for use as a display name.
 */
public class MaskUtils {

	/**
	 * Keeps up to the first three characters of the name part and the domain:
	 * "abcdef@mail.com" gives "abc***@mail.com".
	 */
	public static String maskEmail(String email) {
		// Without an '@' the whole text counts as the name, so "ab" gives "ab***".
		int at = email.indexOf('@');
		if (at < 0) {
			at = email.length();
		}
		String name = email.substring(0, at);
		return name.substring(0, Math.min(3, name.length())) + "***" + email.substring(at);
	}

	/**
	 * Keeps the first three and the last four digits: "13812345678" gives "138****5678".
	 */
	public static String maskMobile(String mobile) {
		// The number must have at least four characters, or substring throws
		// StringIndexOutOfBoundsException.
		return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
	}
}
