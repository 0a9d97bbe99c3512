/*
 * Converts millisecond or second counts into mm:ss strings and hour/minute/second arrays.
 * getCurrentTimeDifferent formats the current time with the shared df pattern, builds that day's
 * 23:59:59, and hands the millisecond gap to msecFactory for splitting.
 */
package meng.bao.show.cc.cshl.utils.tools;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFactory
{
	private static String TAG = TimeFactory.class.getSimpleName();

	private static DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** 毫秒转换为00:00 */
	public static String secoundFactory(String millis)
	{

		String secound = "";
		long ss2 = 0;
		// Input is milliseconds as a decimal string and is cut to whole seconds, so "125000"
		// becomes 125 and then "02:05". Minutes keep growing past 59 rather than rolling into
		// hours.
		if (millis.equals("0"))
		{
			ss2 = 0;
		} else
		{
			String ms = String.valueOf(Long.parseLong(millis) / 1000);
			if (ms.contains("."))
			{
				String[] ll = ms.split(".");
				ss2 = Long.parseLong(ll[0]);
			} else
			{
				ss2 = Long.parseLong(ms);
			}
		}

		if (ss2 > 9 && ss2 < 60)
		{
		secound = "00:" + ss2;
		}else if (ss2 > 59)
		{
			secound = (ss2 / 60 > 9 ? ss2 / 60 : "0" + ss2 / 60) + ":" + (ss2 % 60 > 9 ? ss2 % 60 : "0" + ss2 % 60);
		}else if (ss2 < 10)
		{
			secound = "00:0" + ss2;
		}
		return secound;
	}

	/** 秒转换为00:00 */
	public static String second2String(int time)
	{
		String format = null;

		// Only values under 3600 are accepted, so minutes stay within 0–59. An hour or more throws
		// IndexOutOfBoundsException.
		if (time < 3600)
		{
			String ms = null;
			int minute = time / 60;
			int sec = time % 60;

			if (minute > 9 && minute < 60)
			{// 大于或等于10 且小于60
				if (sec > 9 && sec < 60)
				{// 大于或等于10 且小于60
					ms = minute + ":" + sec;
				} else if (sec < 10)
				{ // 小于10 在前面补零
					ms = minute + ":" + "0" + sec;
				}
			} else if (minute < 10)
			{ // 小于10 在前面补零
				if (sec > 9 && sec < 60)
				{// 大于或等于10 且小于60
					ms = "0" + minute + ":" + sec;
				} else if (sec < 10)
				{ // 小于10 在前面补零
					ms = "0" + minute + ":" + "0" + sec;
				}
			}

			format = ms;
		} else
		{
			throw new IndexOutOfBoundsException();
		}

		return format;
	}
	
	public static int getSecound(String str){
		int secound = Integer.parseInt(str)/1000;
		return secound;
	}

	/** 获取当前时间距离当天23:59:59的时、分、秒 */
	public static long[] getCurrentTimeDifferent()
	{
		long[] ls = null;
		try
		{
			String date1 = df.format(new Date());
			String date2 = date1.split(" ")[0] + " 23:59:59";
			// Both times pass through the same seconds-precision format, so the gap is whole
			// seconds. At 22:30:15 it is 5384000 ms, giving {1, 29, 44}. A parse failure returns
			// null.
			long diff = df.parse(date2).getTime() - df.parse(date1).getTime();
			
			LogFactory.e(TAG, "date1:" + date1);
			LogFactory.e(TAG, "date2:" + date2);
			LogFactory.e(TAG, "diff:" + diff);
			 ls = msecFactory(String.valueOf(diff));
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		return ls;

	}

	public static long[] msecFactory(String current)
	{
		long mss = Long.valueOf(current);
		long days = mss / (1000 * 60 * 60 * 24);
		// Hours are the remainder within one day, so whole days do not appear in the result.
		long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (mss % (1000 * 60)) / 1000;
		
		long[] result =  {hours,minutes,seconds};
		return result;
	}

}
