/*
 * Flattens lists nested in a server reply. getSlideShowDat walks the reply array and appends every
 * element found under the key, and getOrgShowDat builds on it by turning each element into a
 * String. Entries that are not objects, or that lack the key, are skipped, so an empty or
 * unmatched reply gives an empty result.
 */
package meng.bao.show.cc.cshl.common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes the slide lists out of a server reply. The reply is an array of objects; each object may
 * hold the list under the given key, e.g. [{"slidershow":[...]}] or [{"orglist_tj":["url", ...]}].
 * The lists of all such objects are joined in order.
 */
public class SlideShowData {

	/**
	 * The slides held under key, as one array.
	 */
	public static JSONArray getSlideShowDat(JSONArray response, String key) {
		JSONArray slides = new JSONArray();
		for (int i = 0; i < response.length(); i++) {
			JSONObject item = response.optJSONObject(i);
			// optJSONArray returns null both when the key is missing and when its value is not an
			// array.
			if (item != null && item.optJSONArray(key) != null) {
				JSONArray list = item.optJSONArray(key);
				for (int j = 0; j < list.length(); j++) {
					slides.put(list.opt(j));
				}
			}
		}
		return slides;
	}

	/**
	 * The image addresses held under key.
	 */
	public static List<String> getOrgShowDat(JSONArray response, String key) {
		List<String> urls = new ArrayList<String>();
		JSONArray list = getSlideShowDat(response, key);
		for (int i = 0; i < list.length(); i++) {
			// optString turns a non-string element into its text, so an object element becomes its
			// JSON.
			urls.add(list.optString(i));
		}
		return urls;
	}
}
