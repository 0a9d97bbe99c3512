/*
 * Stand-in for android-ffmpeg-java: one input or output of an ffmpeg run (file and codec settings).
 * The stand-in FfmpegController only uses path; the rest is kept for the log.
 */
package org.ffmpeg.android;

public class Clip {
	public String path;
	public String format;
	public String videoFps;
	public int videoBitrate;
	public String videoFilter;
	public String audioCodec;

	@Override
	public String toString() {
		return path + " (format=" + format + " fps=" + videoFps + " bitrate=" + videoBitrate + " vf=" + videoFilter
				+ " audio=" + audioCodec + ")";
	}
}
