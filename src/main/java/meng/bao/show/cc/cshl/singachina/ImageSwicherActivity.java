/*
 * Shows an ImageSwitcher that steps through a fixed array of four drawable resources when the user
 * swipes horizontally. onCreate reads the "orgphotos" extra and parses it into a string array,
 * then installs this activity as the switcher's view factory and touch listener. makeView builds
 * each child ImageView from the current pictureIndex, and onTouch moves that index and swaps the
 * image with slide animations.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import meng.bao.show.cc.cshl.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageSwicherActivity extends Activity implements ViewSwitcher.ViewFactory,
		View.OnTouchListener {
	private int[] arrayPictures = { R.drawable.btn_jgrz,
			R.drawable.btn_jgrz_click, R.drawable.empty_photo,
			R.drawable.empty_photo };
	/**
	 * Index into arrayPictures, kept within 0..length-1 by the wraparound in onTouch.
	 */
	private int pictureIndex;
	private ImageSwitcher imageSwicher;
	private String photos;
	private String[] photoArr;
	private Intent intent;
	private float touchDownX;
	private float touchUpX;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_swicher);
		intent=getIntent();
		photos=intent.getExtras().getString("orgphotos");
		// Parsing is skipped for a missing or empty extra, which leaves photoArr null.
		if(photos!=null&&!photos.equals("")){
			photoArr = this.parseJson(photos);
		}
		
		imageSwicher = (ImageSwitcher) findViewById(R.id.imageSwicher);
		imageSwicher.setFactory(this);
		imageSwicher.setOnTouchListener(this);
	}

	@Override
	public View makeView() {
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(arrayPictures[pictureIndex]);
		return imageView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true for ACTION_DOWN is what makes the view deliver the matching ACTION_UP.
		boolean returnValue = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownX = event.getX();
			returnValue = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			touchUpX = event.getX();
			// A swipe counts only past 100 pixels. A rightward drag steps back and wraps, so index
			// 0 becomes 3 with four pictures. A leftward drag steps forward and wraps 3 back to 0.
			if (touchUpX - touchDownX > 100) {
				pictureIndex = pictureIndex == 0 ? arrayPictures.length - 1
						: pictureIndex - 1;
				imageSwicher.setInAnimation(AnimationUtils.loadAnimation(this,
						android.R.anim.slide_in_left));
				imageSwicher.setOutAnimation(AnimationUtils.loadAnimation(this,
						android.R.anim.slide_out_right));
				imageSwicher.setImageResource(arrayPictures[pictureIndex]);
			} else if (touchDownX - touchUpX > 100) {
				pictureIndex = pictureIndex == arrayPictures.length - 1 ? 0
						: pictureIndex + 1;
				imageSwicher.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.slide_out_left));
				imageSwicher.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.slide_in_right));
				imageSwicher.setImageResource(arrayPictures[pictureIndex]);
			}
			returnValue = true;
		}
		return returnValue;
	}
	
	/**
	 * Takes the "i_content" string from each object of a JSON array. On a JSONException the result
	 * is null if the text was not an array, or is left null from the failing element onward.
	 */
	private String[] parseJson(String json) {
		JSONArray arr;
		String[] arr_photos = null;
		try {
			arr = new JSONArray(json);
			arr_photos = new String[arr.length()];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = (JSONObject) arr.get(i);
				String url = obj.getString("i_content");
				arr_photos[i] = url;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arr_photos;
	}
}
