/*
 * Turns LRC text into LrcRow objects sorted by time. Each line is scanned for time tags that
 * follow one another directly from its start. Every such tag produces a row with the same text.
 * Lines with no leading time tag, such as title or artist tags, produce nothing. Callers share one
 * instance, obtained through getIstance.
 */
package meng.bao.show.cc.cshl.ui.widget.lrcview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * LRC歌词解析：每行形如 "[mm:ss.xx]歌词"，一行可以带多个时间标签；
 * [ti:][ar:]等没有时间的标签行被忽略。结果按时间排序。
 */
public class DefaultLrcParser implements ILrcParser
{
	private static DefaultLrcParser sInstance;

	/** [分:秒] 或 [分:秒.百分秒/毫秒] */
	private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

	private DefaultLrcParser()
	{
	}

	/**
	 * The method is synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized DefaultLrcParser getIstance()
	{
		if (sInstance == null)
		{
			sInstance = new DefaultLrcParser();
		}
		return sInstance;
	}

	@Override
	public List<LrcRow> getLrcRows(String res)
	{
		List<LrcRow> rows = new ArrayList<LrcRow>();
		// The split handles both \n and \r\n line endings.
		String[] lines = res.split("\\r?\\n");
		for (String line : lines)
		{
			Matcher matcher = TIME_TAG.matcher(line);
			List<Integer> times = new ArrayList<Integer>();
			// end holds where the previous tag finished; a match that does not start exactly there
			// stops the scan, so time tags after the lyric text are ignored.
			int end = 0;
			// 时间标签都在行首，连续读出
			while (matcher.find() && matcher.start() == end)
			{
				int minute = Integer.parseInt(matcher.group(1));
				int second = Integer.parseInt(matcher.group(2));
				int millis = 0;
				String fraction = matcher.group(3);
				if (fraction != null)
				{
					millis = Integer.parseInt(fraction);
					// ".5" 是500毫秒，".05" 是50毫秒
					if (fraction.length() == 1)
					{
						millis *= 100;
					} else if (fraction.length() == 2)
					{
						millis *= 10;
					}
				}
				// For example, [01:02.5] gives (1*60 + 2)*1000 + 500 = 62500 ms.
				times.add((minute * 60 + second) * 1000 + millis);
				end = matcher.end();
			}
			if (times.isEmpty())
			{
				continue;
			}
			// The text is whatever follows the last leading tag, trimmed; it may be empty, which
			// gives a blank row.
			String content = line.substring(end).trim();
			for (Integer time : times)
			{
				rows.add(new LrcRow(time, content));
			}
		}
		// Collections.sort is stable, so rows with the same time keep their order from the file.
		Collections.sort(rows);
		return rows;
	}
}
