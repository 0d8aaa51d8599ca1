/*
 * Checks DateUtil, DatePeriodUtil and LunarCalendar against fixed local-time instants built by at,
 * with zero-based months as Calendar expects. The tests cover the string forms used in database
 * queries, day boundaries, day differences, week index mapping, lunar labels, and how the week and
 * month periods tile a year.
 */
package org.welsalor.base.util;

import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welsalor.base.util.lunar.LunarCalendar;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

	/**
	 * Clearing first zeroes seconds and milliseconds, so at(2024, MARCH, 5, 9, 7) is exactly
	 * 09:07:00.000 local time.
	 */
	private static long at(int y, int m0, int d, int h, int min) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, m0, d, h, min);
		return c.getTimeInMillis();
	}

	@Test
	public void daoStringsAreTheFormsTheQueriesCompare() {
		long t = at(2024, Calendar.MARCH, 5, 9, 7);
		assertEquals("2024-03-05", DateUtil.dateStringDao(t));
		assertEquals("2024-03-05 09:07:00", DateUtil.dateTimeStringDao(t));
		assertEquals(t, DateUtil.stringtoDate("2024-03-05 09:07:00", "yyyy-MM-dd HH:mm:ss").getTime());
		// Input that cannot be parsed yields null rather than an exception.
		assertNull(DateUtil.stringtoDate("garbage", "yyyy-MM-dd HH:mm:ss"));
	}

	@Test
	public void dayRangesAndComparisons() {
		long t = at(2024, Calendar.MARCH, 5, 9, 7);
		assertEquals(at(2024, Calendar.MARCH, 5, 0, 0), DateUtil.getDateMinValue(t));
		// The day's maximum is one millisecond before the next midnight.
		assertEquals(at(2024, Calendar.MARCH, 6, 0, 0) - 1, DateUtil.getDateMaxValue(t));
		// dayDiff counts calendar days, not 24-hour spans: 23:00 to 01:00 on the next day is 1.
		assertEquals(1, DateUtil.dayDiff(at(2024, Calendar.MARCH, 5, 23, 0), at(2024, Calendar.MARCH, 6, 1, 0)));
		// Noon on March 1 to midnight on April 1 is 31 days, so the partial first day is not
		// dropped to give 30.
		assertEquals(31, DateUtil.dayDiff(at(2024, Calendar.MARCH, 1, 12, 0), at(2024, Calendar.APRIL, 1, 0, 0)));

		long now = System.currentTimeMillis();
		assertFalse(DateUtil.isDayBeforeToday(now));
		assertTrue(DateUtil.isDayBeforeToday(DateUtil.getDateMinValue(now) - 1));
		assertTrue(DateUtil.isDayBeforeTomorrow(DateUtil.getDateMaxValue(now)));
		assertFalse(DateUtil.isDayBeforeTomorrow(DateUtil.getDateMaxValue(now) + 1));

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(at(2020, Calendar.JANUARY, 1, 14, 30));
		// Moves a 2020 date to tomorrow relative to now while keeping the 14:30 time of day.
		DateUtil.setDayToDayAfter(c, 1);
		assertEquals(1, DateUtil.dayDiff(now, c.getTimeInMillis()));
		assertEquals(14, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, c.get(Calendar.MINUTE));
	}

	@Test
	public void weekIndexAndLunarText() {
		assertEquals(Calendar.SUNDAY, DateUtil.getWeekByIndex(0));
		assertEquals(Calendar.MONDAY, DateUtil.getWeekByIndex(1));
		// Chinese New Year 2024, the 15th of the first month, and the leap second month of 2023
		assertEquals("正月", LunarCalendar.getLunarText(at(2024, Calendar.FEBRUARY, 10, 8, 0)));
		assertEquals("十五", LunarCalendar.getLunarText(at(2024, Calendar.FEBRUARY, 24, 8, 0)));
		assertEquals("闰二月", LunarCalendar.getLunarText(at(2023, Calendar.MARCH, 22, 8, 0)));
		assertEquals("廿二", LunarCalendar.getLunarText(at(2024, Calendar.MARCH, 2, 8, 0)));
	}

	@Test
	public void weeksOfAYearCoverItWithoutGaps() {
		int n = DateUtil.getMaxWeekNumOfYear(2024);
		assertTrue(n >= 53 && n <= 54);
		long expectedStart = at(2024, Calendar.JANUARY, 1, 0, 0);
		for (int i = 0; i < n; i++) {
			DatePeriodUtil.DatePeriod p = DatePeriodUtil.week(2024, i);
			assertEquals(expectedStart, p.start.getTimeInMillis());
			expectedStart = p.end.getTimeInMillis() + 1;
		}
		// The last week must end one millisecond before 2025 begins, so the weeks cover the year
		// with no gap and no overlap.
		assertEquals(at(2025, Calendar.JANUARY, 1, 0, 0), expectedStart);
		DatePeriodUtil.DatePeriod month = DatePeriodUtil.month(2024, Calendar.FEBRUARY);
		// nextDay(month, 2) starts two days after the month start: February 1 plus 2 is February
		// 3.
		assertEquals(at(2024, Calendar.FEBRUARY, 3, 0, 0), DatePeriodUtil.nextDay(month, 2).start.getTimeInMillis());
		assertEquals(at(2024, Calendar.FEBRUARY, 1, 0, 0), month.start.getTimeInMillis());
	}
}
