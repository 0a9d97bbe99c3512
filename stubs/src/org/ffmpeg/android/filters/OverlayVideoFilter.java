/*
 * Stand-in for android-ffmpeg-java: a filter that lays a picture over the video at (x, y).
 */
package org.ffmpeg.android.filters;

import java.io.File;

public class OverlayVideoFilter extends VideoFilter {
	private final File overlayFile;
	private final String x;
	private final String y;

	public OverlayVideoFilter(File overlayFile, String x, String y) {
		this.overlayFile = overlayFile;
		this.x = x;
		this.y = y;
	}

	@Override
	public String filterValue() {
		return "movie=" + overlayFile.getAbsolutePath() + " [logo];[in][logo] overlay=" + x + ":" + y + " [out]";
	}
}
