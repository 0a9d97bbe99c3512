/*
 * Unpacks a zip into a directory and reports where three known files ended up. Each entry is
 * checked to resolve inside the target directory and written out in 8 KB chunks. It is then
 * matched by file name: m.mp3 sets the media path, v.mp3 the song path, and a name ending in
 * _2.lrc the lyric path. A missing file leaves its field unset, and the ZipInputStream is closed
 * on every exit.
 */
package meng.bao.show.cc.cshl.utils.json;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import meng.bao.show.cc.cshl.data.model.Media;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;

/**
 * 解压唱歌/语言素材包。包内有伴奏 m.mp3、原唱 v.mp3 和歌词 <name>_2.lrc
 */
public class CompressUtils {

	private static final String TAG = CompressUtils.class.getSimpleName();

	/**
	 * 把 zip 包解压到目录 outPathString(以 "/" 结尾)，并返回包内伴奏、原唱、歌词的路径
	 *
	 * @param zipFileString zip 文件路径
	 * @param outPathString 解压目录
	 */
	public static Media UnZipFolder(String zipFileString, String outPathString) throws Exception {
		Media media = new Media();
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
		try {
			ZipEntry zipEntry;
			byte[] buffer = new byte[8192];
			// The canonical form resolves ".." and links, so the check below compares real
			// destinations.
			String canonicalDir = new File(outPathString).getCanonicalPath();
			while ((zipEntry = inZip.getNextEntry()) != null) {
				String name = zipEntry.getName();
				File file = new File(outPathString, name);
				String canonicalFile = file.getCanonicalPath();
				// With the target /a/b, the entry ../c.txt resolves to /a/c.txt and throws, though
				// files already written stay; adding the separator stops /a/bc from passing as a
				// path under /a/b.
				if (!canonicalFile.equals(canonicalDir) && !canonicalFile.startsWith(canonicalDir + File.separator)) {
					throw new IOException("invalid zip entry: " + name);
				}
				if (zipEntry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Creates parent folders for entries whose directory entry comes later or never
				// appears.
				File parent = file.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				LogFactory.i(TAG, "unzip: " + file.getAbsolutePath());
				FileOutputStream out = new FileOutputStream(file);
				try {
					int len;
					// read returns -1 at the end of the current entry, not at the end of the
					// archive.
					while ((len = inZip.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.flush();
				} finally {
					out.close();
				}

				String fileName = file.getName();
				// Matching is by name only, so a later entry with the same name replaces the
				// earlier path.
				if (fileName.equals("m.mp3")) {
					media.setMediaPath(file.getAbsolutePath());
				} else if (fileName.equals("v.mp3")) {
					media.setSongPath(file.getAbsolutePath());
				} else if (fileName.endsWith("_2.lrc")) {
					media.setLrcPath(file.getAbsolutePath());
				}
			}
		} finally {
			try {
				inZip.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return media;
	}
}
