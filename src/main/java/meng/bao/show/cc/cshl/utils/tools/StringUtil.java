/*
 * Input checks: isEmpty treats null or "" as empty, and the regex checks match the whole string
 * and need non-null input.
 */
package meng.bao.show.cc.cshl.utils.tools;

import java.util.regex.Pattern;

public class StringUtil {

    public static boolean isEmpty(String data) {
        return data == null || data.equals("");
    }

    /**
     * Exactly eleven digits with 1 first; isPassWord takes six to ten ASCII letters or digits, and
     * isVerifyNum exactly four digits.
     */
    public static boolean isPhoneNumber(String data) {
        return Pattern.compile("^[1][0-9]{10}$").matcher(data).matches();
    }

    public static boolean isPassWord(String data) {
        return Pattern.compile("^[a-zA-Z0-9]{6,10}$").matcher(data).matches();
    }

    public static boolean isVerifyNum(String data) {
        return Pattern.compile("^[0-9]{4}$").matcher(data).matches();
    }

}
