/*
 * Stand-in for android-ffmpeg-java: the callback of an ffmpeg run (each output line, then the exit
 * value).
 */
package org.ffmpeg.android;

public class ShellUtils {

	private ShellUtils() {
	}

	public interface ShellCallback {
		void shellOut(String line);

		void processComplete(int exitValue);
	}
}
