package org.welsalor.base.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.welsalor.base.R;
import org.welsalor.base.util.lunar.LunarCalendar;

/**
 * Date helpers. The "Dao" strings are the forms stored in the database and compared as text:
 * days as yyyy-MM-dd, date-times as yyyy-MM-dd HH:mm:ss.
 */
public class DateUtil {

	public static final long DAY_MILLIS = 24L * 3600 * 1000;

	/** Year, month (1-12), day, hour and minute of one time. */
	public static class CalendarParts {
		public int year;
		public int month;
		public int day;
		public int hour;
		public int minute;
	}

	public static String dateToString(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}

	private static String format(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
	}

	public static String dateStringDao(long time) {
		return format(time, "yyyy-MM-dd");
	}

	public static String dateTimeStringDao(long time) {
		return format(time, "yyyy-MM-dd HH:mm:ss");
	}

	public static String dateTimeSecondStringDao(long time) {
		return dateTimeStringDao(time);
	}

	public static String dateTimeMillsStringDao(long time) {
		return format(time, "yyyy-MM-dd HH:mm:ss.SSS");
	}

	/**
	 * Returns null when the text does not match the pattern.
	 */
	public static Date stringtoDate(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.US).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String timeString(long time) {
		return format(time, "HH:mm");
	}

	/** Display date; the DB day form, which is also safe in file names. */
	public static String dateString(long time) {
		return dateStringDao(time);
	}

	public static String dateStringShort(long time) {
		return format(time, "MM-dd");
	}

	public static String dateTimeString(long time) {
		return format(time, "yyyy-MM-dd HH:mm");
	}

	public static String dateTimeShortString(long time) {
		return format(time, "MM-dd HH:mm");
	}

	public static Calendar fromTimeMills(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c;
	}

	public static CalendarParts getCalendarParts(long time) {
		Calendar c = fromTimeMills(time);
		CalendarParts parts = new CalendarParts();
		parts.year = c.get(Calendar.YEAR);
		parts.month = c.get(Calendar.MONTH) + 1;
		parts.day = c.get(Calendar.DAY_OF_MONTH);
		parts.hour = c.get(Calendar.HOUR_OF_DAY);
		parts.minute = c.get(Calendar.MINUTE);
		return parts;
	}

	/** 00:00:00.000 of the day of time. */
	public static long getDateMinValue(long time) {
		Calendar c = fromTimeMills(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** 23:59:59.999 of the day of time. */
	public static long getDateMaxValue(long time) {
		Calendar c = fromTimeMills(time);
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		c.set(Calendar.MILLISECOND, 999);
		return c.getTimeInMillis();
	}

	public static boolean isSameDay(long t1, long t2) {
		return getDateMinValue(t1) == getDateMinValue(t2);
	}

	/** True when time lies on a day before today. */
	public static boolean isDayBeforeToday(long time) {
		return time < getDateMinValue(System.currentTimeMillis());
	}

	/** True when time lies on today or an earlier day. */
	public static boolean isDayBeforeTomorrow(long time) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1);
		return time < getDateMinValue(c.getTimeInMillis());
	}

	/** Moves c to the date today + days and keeps its time of day. */
	public static void setDayToDayAfter(Calendar c, int days) {
		Calendar today = Calendar.getInstance();
		today.add(Calendar.DATE, days);
		c.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
	}

	/** Number of calendar days from the day of from to the day of to (negative when to is earlier). */
	public static int dayDiff(long from, long to) {
		Calendar c1 = fromTimeMills(getDateMinValue(from));
		Calendar c2 = fromTimeMills(getDateMinValue(to));
		// Local noon keeps daylight-saving shifts from changing the rounded count.
		c1.set(Calendar.HOUR_OF_DAY, 12);
		c2.set(Calendar.HOUR_OF_DAY, 12);
		return (int) Math.round((c2.getTimeInMillis() - c1.getTimeInMillis()) / (double) DAY_MILLIS);
	}

	public static void clearFromSecond(Calendar c) {
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	/** The Calendar weekday of a setting index: 0 is Sunday, 1 Monday ... 6 Saturday. */
	public static int getWeekByIndex(int index) {
		return Calendar.SUNDAY + ((index % 7) + 7) % 7;
	}

	/** String resource of the short name of a Calendar weekday. */
	public static int getWeekRes(int dayOfWeek) {
		switch (dayOfWeek) {
		case Calendar.MONDAY:
			return R.string.week_mon;
		case Calendar.TUESDAY:
			return R.string.week_tue;
		case Calendar.WEDNESDAY:
			return R.string.week_wed;
		case Calendar.THURSDAY:
			return R.string.week_thu;
		case Calendar.FRIDAY:
			return R.string.week_fri;
		case Calendar.SATURDAY:
			return R.string.week_sat;
		default:
			return R.string.week_sun;
		}
	}

	/**
	 * Weeks of a year as DatePeriodUtil.week counts them: the week holding January 1st is week 0,
	 * weeks start on the locale's first day of the week, and the last week holds December 31st.
	 */
	public static int getMaxWeekNumOfYear(int year) {
		Calendar first = firstWeekStart(year);
		Calendar last = Calendar.getInstance();
		last.clear();
		last.set(year, Calendar.DECEMBER, 31, 12, 0);
		first.set(Calendar.HOUR_OF_DAY, 12);
		int days = (int) Math.round((last.getTimeInMillis() - first.getTimeInMillis()) / (double) DAY_MILLIS);
		return days / 7 + 1;
	}

	/** 00:00 of the first day of the week holding January 1st of year. */
	static Calendar firstWeekStart(int year) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, Calendar.JANUARY, 1);
		int back = (c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7;
		c.add(Calendar.DATE, -back);
		return c;
	}

	/**
	 * "Today", "Tomorrow", "Yesterday" or the date, then the weekday, then the lunar date when
	 * showLunar is set, e.g. "Tomorrow Sat" or "2024-03-05 Tue 廿五".
	 */
	public static String getAutoDateDescWithWeek(Context context, long day, boolean showLunar) {
		int diff = dayDiff(System.currentTimeMillis(), day);
		String desc;
		if (diff == 0) {
			desc = context.getString(R.string.today);
		} else if (diff == 1) {
			desc = context.getString(R.string.tomorrow);
		} else if (diff == -1) {
			desc = context.getString(R.string.yesterday);
		} else {
			desc = dateString(day);
		}
		desc += " " + context.getString(getWeekRes(fromTimeMills(day).get(Calendar.DAY_OF_WEEK)));
		if (showLunar) {
			desc += " " + LunarCalendar.getLunarText(day);
		}
		return desc;
	}

	/** The day as getAutoDateDescWithWeek gives it, then "HH:mm - HH:mm". */
	public static String getDateTimePeriodDesc(Context context, Calendar day, Calendar start, Calendar end) {
		return getAutoDateDescWithWeek(context, day.getTimeInMillis(), false) + " "
				+ timeString(start.getTimeInMillis()) + " - " + timeString(end.getTimeInMillis());
	}
}
