/*
 * Launches camera, crop and gallery intents on behalf of one Activity and leaves all result
 * handling to that activity. Capture and crop both point at one fixed file in the external cache,
 * so the crop reads whatever the last capture left there.
 */
package meng.bao.show.cc.cshl.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import meng.bao.show.cc.cshl.utils.FileUtils;

/**
 * Gets a user photo for the calling activity, whose onActivityResult takes it from there:
 * take_photo() shoots into tmp_userphoto.jpg in the external cache (request 300);
 * choose_photo(true) then crops that file to 120x120 (request 301, the bitmap in the "data" extra);
 * choose_photo(false) picks an image from the gallery (request 301, its Uri as data).
 */
public class Choosephoto {
	private Context mContext;
	private Activity mActivity;

	public Choosephoto(Context context, Activity activity) {
		mContext = context;
		mActivity = activity;
	}

	/**
	 * taken true crops the photo just taken; false opens the gallery.
	 */
	public void choose_photo(boolean taken) {
		Intent intent;
		if (taken) {
			// The crop reads the file take_photo wrote. Because return-data is true, the cropped
			// bitmap comes back inside the result Intent rather than as a file.
			intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.fromFile(tmpPhoto()), "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 0);
			intent.putExtra("aspectY", 0);
			intent.putExtra("outputX", 120);
			intent.putExtra("outputY", 120);
			intent.putExtra("return-data", true);
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		}
		// Both branches use request 301, so the receiver tells them apart by whether the result
		// carries a "data" bitmap or a Uri.
		mActivity.startActivityForResult(intent, 301);
	}

	public void take_photo() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera app write the full-size photo to this file instead of
		// returning a thumbnail.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpPhoto()));
		mActivity.startActivityForResult(intent, 300);
	}

	/**
	 * The file path behind a content or file Uri.
	 */
	public static String getPath(Context context, Uri uri) {
		return FileUtils.getPath(context, uri);
	}

	private File tmpPhoto() {
		// The cache directory path is joined with a fixed name, so each capture overwrites the
		// last one.
		return new File(mContext.getExternalCacheDir() + "/tmp_userphoto.jpg");
	}
}
