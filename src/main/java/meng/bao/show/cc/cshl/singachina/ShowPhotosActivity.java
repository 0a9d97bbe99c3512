/*
 * Shows photos in a Gallery from a JSON array passed in the "orgphotos" extra, taking each
 * element's i_content string as one entry of the list given to GalleryAdapter. Before building the
 * adapter it stores a placeholder bitmap in the static imagesCache under "background_non_load". A
 * null or empty extra leaves the gallery without an adapter.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Gallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.singachina.adapter.GalleryAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowPhotosActivity extends Activity {

	private Gallery gallery;
	private GalleryAdapter adapter;
	private Intent intent;
	private String photos;
	private List<String> list;
	private Context context = this;

	/**
	 * Static, so the cache is shared by every instance and outlives this activity.
	 */
	public static HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_swicher);
		intent = getIntent();
		photos = intent.getExtras().getString("orgphotos");
		if (photos != null && !photos.equals("")) {
			list = parseJson(photos);
			init();
		}
	}

	// init
	private void init() {
		Bitmap image = BitmapFactory.decodeResource(getResources(),
				R.drawable.empty_photo);
		imagesCache.put("background_non_load", image);
		gallery = (Gallery) findViewById(R.id.gallery_photos);
		adapter = new GalleryAdapter(list, context);
		gallery.setAdapter(adapter);
	}

	// parse json
	private List<String> parseJson(String json) {
		// A string that is not a JSON array returns null; a bad element returns only the URLs
		// parsed before it.
		List<String> arr_photos = null;
		JSONArray arr;
		try {
			arr = new JSONArray(json);
			arr_photos = new ArrayList<String>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = (JSONObject) arr.get(i);
				String url = obj.getString("i_content");
				arr_photos.add(url);
				Log.d("photos", arr_photos.get(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arr_photos;
	}
}
