/*
 * Turns an image-picker Uri into a filesystem path. getPath first handles document Uris on API 19
 * and up, branching on the provider authority, and then plain content and file schemes. Every
 * content lookup goes through getDataColumn, which reads the MediaStore DATA column of the first
 * matching row. Any case not handled gives null.
 */
package meng.bao.show.cc.cshl.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 由选择图片返回的 Uri 得到文件路径。支持 file:// 、媒体库 content:// 以及
	 * ACTION_OPEN_DOCUMENT 返回的文档 Uri(外部存储、下载、媒体库的图片)
	 *
	 * @return 文件路径，无法得到时返回 null
	 */
	public static String getPath(Context context, Uri uri) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				// "primary:DCIM/a.jpg"
				String[] split = docId.split(":");
				// Only the primary volume is mapped; ids for other volumes fall through to null.
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				// A raw: id already holds the path after its 4-character prefix.
				if (docId.startsWith("raw:")) {
					return docId.substring(4);
				}
				Uri contentUri;
				try {
					// A numeric id is appended to the downloads content Uri; a non-numeric one
					// gives null instead of throwing.
					contentUri = ContentUris.withAppendedId(
							Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
				} catch (NumberFormatException e) {
					return null;
				}
				return getDataColumn(context, contentUri, null, null);
			} else if ("com.android.providers.media.documents".equals(authority)) {
				// "image:123"，调用者只选图片
				String[] split = docId.split(":");
				// The part after the colon becomes the _id argument in the external images table.
				return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?",
						new String[] { split[1] });
			}
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection,
			String[] selectionArgs) {
		String column = MediaStore.MediaColumns.DATA;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { column }, selection,
					selectionArgs, null);
			// Only the first row is read; a null cursor or no rows gives null.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(column));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
