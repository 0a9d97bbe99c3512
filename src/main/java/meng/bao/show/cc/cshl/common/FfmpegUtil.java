/*
 * Supports running ffmpeg from the app. copy puts an asset on disk, and the two parsers turn
 * ffmpeg console lines into seconds, so a caller can compute progress as getCurrentTime divided by
 * getTotalTime. Lines that match neither pattern give 0 or -1, and callers have to filter those
 * out.
 */
package meng.bao.show.cc.cshl.common;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers around the ffmpeg run: copies an asset it needs and reads times from its output lines.
 */
public class FfmpegUtil {
	/**
	 * Hours and minutes are whole numbers, while seconds may carry a fraction.
	 */
	private static final Pattern DURATION = Pattern.compile("Duration:\\s*(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
	/**
	 * The hours:minutes prefix is optional, so bare second counts also match, and group 1 is then
	 * null.
	 */
	private static final Pattern TIME = Pattern.compile("time=\\s*(?:(\\d+):(\\d+):)?(\\d+(?:\\.\\d+)?)");

	/**
	 * Copies the asset assetName to destDir/destName, creating destDir if needed.
	 */
	public static void copy(Context context, String assetName, String destDir, String destName) {
		File dir = new File(destDir);
		// The result of mkdirs is ignored; if the directory cannot be made, opening the output
		// fails and the error is only logged.
		dir.mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(assetName);
			out = new FileOutputStream(new File(dir, destName));
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at the end of the asset, and only n bytes are written per pass so
			// the last partial buffer is not padded.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The input length in seconds from a "Duration: hh:mm:ss.xx" line; 0 for other lines.
	 */
	public static double getTotalTime(String line) {
		Matcher m = DURATION.matcher(line);
		if (m.find()) {
			// "Duration: 00:03:25.50" gives 0*3600 + 3*60 + 25.5 = 205.5.
			return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
					+ Double.parseDouble(m.group(3));
		}
		return 0;
	}

	/**
	 * The encoded time in seconds from a progress line ("time=hh:mm:ss.xx" or "time=ss.xx");
	 * -1 for other lines.
	 */
	public static double getCurrentTime(String line) {
		Matcher m = TIME.matcher(line);
		if (m.find()) {
			double seconds = Double.parseDouble(m.group(3));
			if (m.group(1) != null) {
				// "time=00:01:02.50" gives 62.5, and "time=62.50" gives the same value without the
				// prefix.
				seconds += Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60;
			}
			return seconds;
		}
		return -1;
	}
}
