/*
 * Holds a lyric's start time in milliseconds and its text, and compares rows by time alone so
 * parsed lists can be sorted into playback order.
 */
package meng.bao.show.cc.cshl.ui.widget.lrcview;

/**
 * 一行歌词：开始时间（毫秒）和文字
 */
public class LrcRow implements Comparable<LrcRow>
{
	/** 开始时间，毫秒 */
	private int time;
	/** 歌词文字 */
	private String content;

	public LrcRow(int time, String content)
	{
		this.time = time;
		this.content = content;
	}

	public int getTime()
	{
		return time;
	}

	public String getContent()
	{
		return content;
	}

	@Override
	public int compareTo(LrcRow another)
	{
		// Only the time is compared; two rows with the same time compare as equal whatever their
		// text.
		return time < another.time ? -1 : (time == another.time ? 0 : 1);
	}
}
