/*
 * Stand-in for android-ffmpeg-java's FfmpegController. The library runs an ffmpeg binary that it
 * installs into the app's folder; no such binary exists here. This is the smallest stand-in that lets
 * the caller's flow finish: processVideo() runs no encoder, applies no filter and changes no format;
 * it copies the input file to the output path unchanged (where the caller then reads the output
 * file), prints no progress lines, and reports completion with exit value 0 on the caller's thread.
 * A missing input throws FileNotFoundException, as the caller's catch expects of a failed run.
 */
package org.ffmpeg.android;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FfmpegController {
	private static final String TAG = "FfmpegController";

	public FfmpegController(File fileTmp, File fileAppRoot) throws FileNotFoundException, IOException {
		Log.v(TAG, "no ffmpeg binary installed (stand-in); tmp=" + fileTmp + " root=" + fileAppRoot);
	}

	public void processVideo(Clip in, Clip out, boolean enableExperimental, ShellUtils.ShellCallback sc)
			throws Exception {
		// enableExperimental is ignored; the library adds ffmpeg's experimental-codec flag to the
		// command when it is true.
		Log.i(TAG, "copy " + in + " -> " + out);
		InputStream is = new FileInputStream(in.path);
		try {
			OutputStream os = new FileOutputStream(out.path);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = is.read(buffer)) != -1) {
					os.write(buffer, 0, n);
				}
			} finally {
				os.close();
			}
		} finally {
			is.close();
		}
		sc.processComplete(0);
	}
}
