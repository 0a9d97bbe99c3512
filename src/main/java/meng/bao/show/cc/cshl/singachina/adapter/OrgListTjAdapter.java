/*
 * Turns the url list into a JSONArray so that SceneAdapter takes its slideshow path, showing one
 * network picture per url.
 */
package meng.bao.show.cc.cshl.singachina.adapter;

import android.content.Context;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

import org.json.JSONArray;

/**
 * Pages of the recommended-organization slideshow, one picture per image url: the home
 * slideshow's SceneAdapter on a list of urls.
 */
public class OrgListTjAdapter extends SceneAdapter {

	public OrgListTjAdapter(Context context, List<String> urls, ImageLoader imageLoader) {
		// Because the array is never null, SceneAdapter does not read activity extras here.
		super(context, new JSONArray(urls), imageLoader);
	}
}
