/*
 * Stand-in for android-ffmpeg-java: a video filter, written as ffmpeg filter-graph text. The
 * stand-in FfmpegController applies no filter; the text only travels in Clip.videoFilter.
 */
package org.ffmpeg.android.filters;

import java.util.List;

public abstract class VideoFilter {

	public abstract String filterValue();

	/** The filters joined into one filter chain. */
	public static String format(List<VideoFilter> filters) {
		StringBuilder sb = new StringBuilder();
		for (VideoFilter filter : filters) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(filter.filterValue());
		}
		return sb.toString();
	}
}
