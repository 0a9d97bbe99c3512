/*
 * Static wrappers over one private SharedPreferences file. Each overload picks the stored type
 * from its default or value argument, so reading a key with a type other than the one it was
 * written with throws ClassCastException. Writes use commit, which saves synchronously on the
 * calling thread. JSONArray values are stored and read back through their text form.
 */
package meng.bao.show.cc.cshl.common;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads and writes the app's settings (uid, token, cached user info and lists) in one
 * SharedPreferences file. A JSONArray is kept as its text.
 */
public class SharedPrefsUtil {
	/**
	 * Changing this name points every read at a new, empty file.
	 */
	public static final String PREFS_NAME = "singachina";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static int getValue(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static String getValue(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static boolean getValue(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	/**
	 * A missing or unreadable value gives defValue.
	 */
	public static JSONArray getValue(Context context, String key, JSONArray defValue) {
		String text = prefs(context).getString(key, null);
		if (text == null) {
			return defValue;
		}
		try {
			return new JSONArray(text);
		} catch (JSONException e) {
			e.printStackTrace();
			return defValue;
		}
	}

	public static void putValue(Context context, String key, int value) {
		// commit returns whether the write succeeded, and this code drops that result.
		prefs(context).edit().putInt(key, value).commit();
	}

	public static void putValue(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void putValue(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static void putValue(Context context, String key, JSONArray value) {
		// value must not be null; the stored text is read back by the JSONArray overload of
		// getValue.
		prefs(context).edit().putString(key, value.toString()).commit();
	}

	/**
	 * Removes every stored value (sign-out).
	 */
	public static void clearValue(Context context) {
		prefs(context).edit().clear().commit();
	}
}
