/*
 * Converts between millisecond times, "yyyy-MM-dd HH:mm:ss" text and year/month/day numbers. Each
 * call builds its own SimpleDateFormat using the default locale and time zone.
 */
package meng.bao.show.cc.cshl.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Dates are passed around as text in the "yyyy-MM-dd HH:mm:ss" form.
 */
public class DateUtils {
	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Formats a time in milliseconds with the given pattern.
	 */
	public static String transferLongToDate(String pattern, long millis) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		return sdf.format(new Date(millis));
	}

	/**
	 * The year of a "yyyy-MM-dd HH:mm:ss" date.
	 */
	public static int getYear(String date) {
		int[] parts = getDate(date);
		// A date that cannot be parsed falls back to the current year; for example "2014/05/01"
		// yields getYearNow().
		return parts.length > 0 ? parts[0] : getYearNow();
	}

	public static int getYearNow() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * {year, month, day} of a "yyyy-MM-dd HH:mm:ss" date, month counted from 0 as in Calendar and
	 * DatePickerDialog; an empty array when the text is no such date.
	 */
	public static int[] getDate(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat(PATTERN, Locale.getDefault());
		try {
			Calendar cal = Calendar.getInstance();
			// The text must start with the full pattern. Parsing is lenient by default, so an
			// out-of-range field such as month 13 rolls over into the next year.
			cal.setTime(sdf.parse(date));
			// For example, "2014-05-01 10:00:00" gives {2014, 4, 1}.
			return new int[] { cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH) };
		} catch (ParseException e) {
			e.printStackTrace();
			return new int[0];
		}
	}

	/**
	 * The current time as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getTime() {
		return transferLongToDate(PATTERN, System.currentTimeMillis());
	}
}
