/*
 * One static check that returns a numeric result code for a given field-type code; callers map the
 * result to their own message.
 */
package meng.bao.show.cc.cshl.common;

import android.util.Patterns;

/**
 * Checks the text of an input field.
 *
 * Field types: 701 username, 702 email, 703 password, 704 title, 705 description, 706 comment,
 * 707 mobile number.
 * Results: 800 valid, 801 empty, 802 bad username, 803 bad email, 804 bad password, 805 bad title,
 * 806 bad description, 807 bad comment or mobile number.
 */
public class VerifyEdittext {

	public static int verifyEdittext(int fieldType, String text, boolean allowEmpty) {
		// Emptiness is tested before the field type, so allowEmpty overrides every rule. A null
		// text throws here.
		if (text.length() == 0) {
			return allowEmpty ? 800 : 801;
		}
		switch (fieldType) {
		case 701:
			// 2 to 20 characters without spaces
			return text.matches("\\S{2,20}") ? 800 : 802;
		case 702:
			return Patterns.EMAIL_ADDRESS.matcher(text).matches() ? 800 : 803;
		case 703:
			// 6 to 20 characters without spaces
			return text.matches("\\S{6,20}") ? 800 : 804;
		case 704:
			// trim rejects a title made only of blanks, so "  " gives 805, while the limit of 30
			// counts the untrimmed text.
			return text.trim().length() > 0 && text.length() <= 30 ? 800 : 805;
		case 705:
			return text.length() <= 200 ? 800 : 806;
		case 706:
			return text.trim().length() > 0 && text.length() <= 200 ? 800 : 807;
		case 707:
			// 11 digits starting with 1
			return text.matches("1\\d{10}") ? 800 : 807;
		// An unknown field type accepts any non-empty text.
		default:
			return 800;
		}
	}
}
