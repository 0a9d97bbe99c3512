/*
 * Builds a User from a Weibo users/show reply, keeping id, name, profile_image_url and gender as
 * strings.
 */
package meng.bao.show.cc.cshl.wbapi.wbopenapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博用户 (users/show 的结果)
 */
public class User {
	public String id;
	public String name;
	public String profile_image_url;
	/** m: 男, f: 女, n: 未知 */
	public String gender;

	/**
	 * @return null when the text is not a JSON object
	 */
	public static User parse(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			User user = new User();
			// optString turns a numeric id into its text and a missing key into "", so a JSON
			// object with none of these keys still gives a User.
			user.id = json.optString("id");
			user.name = json.optString("name");
			user.profile_image_url = json.optString("profile_image_url");
			user.gender = json.optString("gender");
			return user;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
