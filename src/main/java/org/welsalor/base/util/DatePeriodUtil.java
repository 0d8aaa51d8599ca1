package org.welsalor.base.util;

import java.util.Calendar;

/**
 * Periods for the statistics screens. A period runs from 00:00:00.000 of its first day to
 * 23:59:59.999 of its last day.
 */
public class DatePeriodUtil {

	public static final int TYPE_WEEK = 0;
	public static final int TYPE_MONTH = 1;
	public static final int TYPE_QUARTER = 2;
	public static final int TYPE_YEAR = 3;
	public static final int TYPE_DAY = 4;

	public static class DatePeriod implements Cloneable {
		public Calendar start;
		public Calendar end;
		/** 0 week, 1 month, 2 quarter, 3 year, 4 day. */
		public int periodType;

		@Override
		public DatePeriod clone() {
			try {
				DatePeriod p = (DatePeriod) super.clone();
				p.start = start == null ? null : (Calendar) start.clone();
				p.end = end == null ? null : (Calendar) end.clone();
				return p;
			} catch (CloneNotSupportedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static DatePeriod period(Calendar first, Calendar last, int type) {
		DatePeriod p = new DatePeriod();
		p.start = DateUtil.fromTimeMills(DateUtil.getDateMinValue(first.getTimeInMillis()));
		p.end = DateUtil.fromTimeMills(DateUtil.getDateMaxValue(last.getTimeInMillis()));
		p.periodType = type;
		return p;
	}

	private static Calendar day(int year, int month0, int date) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month0, date);
		return c;
	}

	/** The month month0 (0-11) of year. */
	public static DatePeriod month(int year, int month0) {
		Calendar first = day(year, month0, 1);
		Calendar last = day(year, month0, first.getActualMaximum(Calendar.DATE));
		return period(first, last, TYPE_MONTH);
	}

	/** The whole year. */
	public static DatePeriod year(int year) {
		return period(day(year, Calendar.JANUARY, 1), day(year, Calendar.DECEMBER, 31), TYPE_YEAR);
	}

	/** The quarter q0 (0-3) of year. */
	public static DatePeriod quarter(int year, int q0) {
		Calendar first = day(year, q0 * 3, 1);
		Calendar last = day(year, q0 * 3 + 2, 1);
		last.set(Calendar.DATE, last.getActualMaximum(Calendar.DATE));
		return period(first, last, TYPE_QUARTER);
	}

	/**
	 * Week weekIndex (0 .. DateUtil.getMaxWeekNumOfYear(year) - 1) of year; the first and last
	 * weeks are cut at the year's bounds.
	 */
	public static DatePeriod week(int year, int weekIndex) {
		Calendar first = DateUtil.firstWeekStart(year);
		first.add(Calendar.DATE, weekIndex * 7);
		Calendar last = (Calendar) first.clone();
		last.add(Calendar.DATE, 6);
		if (first.get(Calendar.YEAR) < year) {
			first = day(year, Calendar.JANUARY, 1);
		}
		if (last.get(Calendar.YEAR) > year) {
			last = day(year, Calendar.DECEMBER, 31);
		}
		return period(first, last, TYPE_WEEK);
	}

	/** The single day offsetDays after the first day of base; base is left unchanged. */
	public static DatePeriod nextDay(DatePeriod base, int offsetDays) {
		Calendar c = (Calendar) base.start.clone();
		c.add(Calendar.DATE, offsetDays);
		return period(c, c, TYPE_DAY);
	}
}
