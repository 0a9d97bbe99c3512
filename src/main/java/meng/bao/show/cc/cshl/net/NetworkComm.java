/*
 * Holds an action and a JSON payload, then renders them into a query string with or without
 * credentials. The setters can be called in any order before generate, and one instance can render
 * several URLs.
 */
package meng.bao.show.cc.cshl.net;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import meng.bao.show.cc.cshl.common.SharedPrefsUtil;

import org.json.JSONObject;

/**
 * Builds the request URLs of the older API: one action plus its JSON data, all in the query
 * string of a GET (the upload POST carries only the file in its body).
 *
 * URL format (the server reads exactly this):
 *
 *   generate()                 http://api.example/mobileserver/comm.php?action=<action>&data=<data>
 *   generate(true)             ...same...&uid=<uid>&token=<token>   (uid/token: prefs "uid" (int, 0 = signed out) and "token" ("" when unset))
 *   generate(uid, token)       ...same...&uid=<uid>&token=<token>   (the given values)
 *   generateWebPageURL(page)   <page>?action=<action>&data=<data>&uid=<uid>&token=<token>   (prefs, as generate(true))
 *
 * <action> is the string given to setAction, URL-encoded (UTF-8).
 * <data> is the JSONObject given to setData as text (JSONObject.toString()), URL-encoded (UTF-8);
 * "{}" when setData was not called. <token> is URL-encoded as well. The parameters always come in
 * this order and each appears once.
 */
public class NetworkComm {
	public static final String BASE_URL = "http://api.example/mobileserver/comm.php";

	private Context mContext;
	private String mAction = "";
	/**
	 * Starts as an empty object so generate works without setData. setData needs a non-null
	 * object, since query() calls toString on it.
	 */
	private JSONObject mData = new JSONObject();

	public NetworkComm(Context context) {
		mContext = context;
	}

	public void setAction(String action) {
		mAction = action;
	}

	public void setData(JSONObject data) {
		mData = data;
	}

	/**
	 * URL without credentials.
	 */
	public String generate() {
		return BASE_URL + "?" + query();
	}

	/**
	 * URL carrying the signed-in uid and token from the preferences.
	 */
	public String generate(boolean withUser) {
		if (withUser) {
			return BASE_URL + "?" + query() + userQuery();
		}
		return generate();
	}

	/**
	 * URL carrying the given uid and token.
	 */
	public String generate(String uid, String token) {
		return BASE_URL + "?" + query() + userQuery(uid, token);
	}

	/**
	 * The same query as generate(true), appended to a web page address.
	 */
	public String generateWebPageURL(String pageUrl) {
		return pageUrl + "?" + query() + userQuery();
	}

	private String query() {
		// e.g. action "login" with data {"a":1} gives action=login&data=%7B%22a%22%3A1%7D.
		return "action=" + encode(mAction) + "&data=" + encode(mData.toString());
	}

	/**
	 * The signed-in uid and token from the preferences.
	 */
	private String userQuery() {
		// uid is read as an int and turned into text, so a signed-out user sends uid=0.
		return userQuery(String.valueOf(SharedPrefsUtil.getValue(mContext, "uid", 0)),
				SharedPrefsUtil.getValue(mContext, "token", ""));
	}

	private String userQuery(String uid, String token) {
		return "&uid=" + encode(uid) + "&token=" + encode(token);
	}

	/**
	 * UTF-8 is a charset every Java platform must support, so the fallback to the raw value is not
	 * reached in practice. Spaces become + and reserved characters become %XX.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return value;
		}
	}
}
