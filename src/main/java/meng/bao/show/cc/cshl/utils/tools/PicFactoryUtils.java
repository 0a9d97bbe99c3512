/*
 * Shrinks bitmaps for sharing and upload. comp scales a thumbnail to fit 150 pixels and re-encodes
 * it under 32 KB, and imageZoom scales by the square root of the size excess. compressImage
 * decodes a file with a power-of-two sample size, JPEG-encodes it near 100 KB and writes it to the
 * MengApp cache directory. comp and compressImage share the quality loop in compressToBytes.
 */
package meng.bao.show.cc.cshl.utils.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import meng.bao.show.cc.cshl.ui.base.MengApp;

/**
 * 图片压缩：分享用的缩略图(comp、imageZoom)和上传用的图片文件(compressImage)
 */
public class PicFactoryUtils {

	private static final String TAG = PicFactoryUtils.class.getSimpleName();

	/** 分享缩略图的最大边长(像素) */
	private static final int THUMB_SIZE = 150;
	/** 分享缩略图的最大大小(KB) */
	private static final int THUMB_MAX_KB = 32;
	/** 上传图片的最大边长(像素) */
	private static final int UPLOAD_SIZE = 800;
	/** 上传图片的最大大小(KB) */
	private static final int UPLOAD_MAX_KB = 100;

	/**
	 * 按尺寸压缩：最大边不超过 150 像素，再按质量压缩到 32KB 以内
	 */
	public static Bitmap comp(Bitmap image) {
		int width = image.getWidth();
		int height = image.getHeight();
		Bitmap bitmap = image;
		if (width > THUMB_SIZE || height > THUMB_SIZE) {
			// The smaller ratio keeps the aspect ratio: 600x300 gives min(0.25, 0.5) = 0.25 and a
			// 150x75 thumbnail, and max(1, …) keeps a thin side from rounding to 0.
			float scale = Math.min((float) THUMB_SIZE / width, (float) THUMB_SIZE / height);
			int w = Math.max(1, Math.round(width * scale));
			int h = Math.max(1, Math.round(height * scale));
			bitmap = Bitmap.createScaledBitmap(image, w, h, true);
		}
		return compressQuality(bitmap, THUMB_MAX_KB);
	}

	/**
	 * 按大小压缩：JPEG 大小超过 32KB 时按面积比例缩小
	 */
	public static Bitmap imageZoom(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		double size = baos.toByteArray().length / 1024.0;
		if (size <= THUMB_MAX_KB) {
			return bitmap;
		}
		// Area scales with the square of the side, so a 128 KB encoding gives ratio sqrt(128/32) =
		// 2 and halves both sides to aim at about 32 KB; the result is not measured again.
		double ratio = Math.sqrt(size / THUMB_MAX_KB);
		int w = Math.max(1, (int) (bitmap.getWidth() / ratio));
		int h = Math.max(1, (int) (bitmap.getHeight() / ratio));
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/**
	 * 压缩图片文件：按采样率缩小到最大边约 800 像素，再按质量压缩到 100KB 左右，
	 * 写入应用缓存目录
	 *
	 * @param path 原图路径
	 * @return 压缩后的文件路径；原图无法读取时返回原路径
	 */
	public static String compressImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample while halving once more would still leave a side at 800 or more. A
		// 4000x3000 photo goes 1 → 2 → 4 and stops there because 4000/8 = 500 and 3000/8 = 375, so
		// it decodes at 1000x750.
		while (options.outWidth / (sampleSize * 2) >= UPLOAD_SIZE
				|| options.outHeight / (sampleSize * 2) >= UPLOAD_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			LogFactory.e(TAG, "decode failed: " + path);
			return path;
		}

		byte[] data = compressToBytes(bitmap, UPLOAD_MAX_KB);
		File file = new File(MengApp.getInstance().getCacheDir(), "compress_"
				+ System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return path;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static Bitmap compressQuality(Bitmap image, int maxKb) {
		byte[] data = compressToBytes(image, maxKb);
		// Decoding the compressed bytes makes the returned bitmap carry the quality loss; if
		// decoding fails, the uncompressed input is returned.
		Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, null);
		return bitmap == null ? image : bitmap;
	}

	/**
	 * JPEG 质量从 100 起每次降 10，直到不超过 maxKb 或质量降到 10
	 */
	private static byte[] compressToBytes(Bitmap image, int maxKb) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Integer division means 33 791 bytes still counts as 32 KB and passes. At most ten
		// encodings are made, from quality 100 down to 10, and quality 10 is returned even if it
		// is still too large.
		while (baos.toByteArray().length / 1024 > maxKb && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return baos.toByteArray();
	}
}
