/*
 * Turns milliseconds into minutes and two-digit seconds, dropping any partial second.
 */
package meng.bao.show.cc.cshl.common;

/**
 * Formats a play time for display.
 */
public class SongTimeUtil {

	/**
	 * Milliseconds as m:ss, e.g. 83500 gives "1:23".
	 */
	public static String toFormatTime(int millis) {
		int seconds = millis / 1000;
		// Minutes are not capped at 59, so 3725000 ms gives "62:05".
		int minutes = seconds / 60;
		seconds = seconds % 60;
		return minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
	}
}
