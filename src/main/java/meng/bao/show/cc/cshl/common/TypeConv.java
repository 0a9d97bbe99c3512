/*
 * Static helpers with no shared state: encoding a bitmap as JPEG into an in-memory stream,
 * rotating a bitmap, and mapping gender text to a number.
 */
package meng.bao.show.cc.cshl.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Conversions between types.
 */
public class TypeConv {

	/**
	 * The bitmap as a JPEG stream of the given quality (0-100).
	 */
	public static InputStream Bitmap2InputStream(Bitmap bm, int quality) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The whole JPEG sits in memory twice, once in baos and once in the copy that toByteArray
		// returns.
		bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	/**
	 * A copy of the bitmap turned by the given degrees (clockwise for positive values).
	 */
	public static Bitmap RotateBitmap(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// With a rotation matrix, createBitmap sizes the result to the rotated bounds, so 90
		// degrees swaps width and height; filter true smooths the resampling.
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	/**
	 * A gender text from a social platform as the app's sex code: male ("男" or "m") 1,
	 * female ("女" or "f") 2, anything else 0.
	 */
	public static int gendertoint(String gender) {
		// Calling equals on the literal lets a null gender through, and it returns 0.
		if ("男".equals(gender) || "m".equals(gender)) {
			return 1;
		} else if ("女".equals(gender) || "f".equals(gender)) {
			return 2;
		}
		return 0;
	}
}
