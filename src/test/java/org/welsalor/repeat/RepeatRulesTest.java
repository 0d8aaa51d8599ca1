/*
 * Saves one AlarmInfo rule per case through AlarmDao and checks the time
 * ActivityHelper.calcNextAlarmTime finds after a given instant, on fixed local dates. A null
 * result becomes -1 so that all cases compare as longs.
 */
package org.welsalor.repeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welsalor.base.ActivityHelper;
import org.welsalor.base.dao.AlarmDao;
import org.welsalor.base.other.AlarmInfo;

/**
 * calcNextAlarmTime through ActivityHelper and the repeat bridge, for each rule type.
 */
@RunWith(RobolectricTestRunner.class)
public class RepeatRulesTest {

	/**
	 * Local time with a 1-based month and zero minutes; clear() also zeroes seconds and
	 * milliseconds, so results compare exactly.
	 */
	private static long at(int y, int m, int d, int h) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, m - 1, d, h, 0);
		return c.getTimeInMillis();
	}

	private static long rule(int type, long start, long end, int weekDays, int interval) {
		AlarmInfo info = new AlarmInfo();
		info.type = type;
		info.alarmTime = start;
		info.endDate = end;
		info.weekDays = weekDays;
		info.dayInterval = interval;
		return AlarmDao.me().save(info);
	}

	private static long next(long id, long from) {
		Date d = ActivityHelper.me().calcNextAlarmTime(id, from);
		return d == null ? -1 : d.getTime();
	}

	@Test
	public void dailyWorkdaysWeeklyAndIntervalRules() {
		// 2026-01-10 is a Saturday
		long start = at(2026, 1, 10, 9);
		long daily = rule(1, start, -1, 0, 0);
		assertEquals("the start itself is the schedule", at(2026, 1, 11, 9), next(daily, start));
		// From 10:00 on the 15th, the 9:00 slot has passed, so the 16th follows; from exactly
		// 9:00, that same instant counts.
		assertEquals(at(2026, 1, 16, 9), next(daily, at(2026, 1, 15, 10)));
		assertEquals(at(2026, 1, 15, 9), next(daily, at(2026, 1, 15, 9)));

		long workdays = rule(2, start, -1, 0, 0);
		// From Saturday the 10th, Sunday is skipped; from Friday the 16th after 9:00, the next is
		// Monday the 19th.
		assertEquals(at(2026, 1, 12, 9), next(workdays, start));
		assertEquals(at(2026, 1, 19, 9), next(workdays, at(2026, 1, 16, 10)));

		// Monday and Wednesday
		long weekly = rule(3, start, -1, (1 << (Calendar.MONDAY - 1)) | (1 << (Calendar.WEDNESDAY - 1)), 0);
		// Bit d-1 stands for Calendar day d (Sunday is 1), so Monday and Wednesday give 2 | 8 =
		// 10.
		assertEquals(at(2026, 1, 12, 9), next(weekly, start));
		assertEquals(at(2026, 1, 14, 9), next(weekly, at(2026, 1, 13, 9)));
		// no day chosen: the start's weekday
		assertEquals(at(2026, 1, 17, 9), next(rule(3, start, -1, 0, 0), start));

		long every3 = rule(4, start, -1, 0, 3);
		assertEquals(at(2026, 1, 13, 9), next(every3, start));
		// Every third day from the 10th gives 13, 16 and so on, so from the 14th the next is the
		// 16th.
		assertEquals(at(2026, 1, 16, 9), next(every3, at(2026, 1, 14, 9)));
	}

	@Test
	public void monthlyAndYearlyKeepToMonthEnds() {
		long monthly = rule(5, at(2026, 1, 31, 8), -1, 0, 0);
		// The 31st is clamped to 28 February 2026 but returns as 31 March, so each month counts
		// from the start's day.
		assertEquals(at(2026, 2, 28, 8), next(monthly, at(2026, 2, 1, 0)));
		assertEquals(at(2026, 3, 31, 8), next(monthly, at(2026, 3, 1, 0)));
		assertEquals(at(2026, 4, 30, 8), next(monthly, at(2026, 4, 1, 0)));

		long yearly = rule(6, at(2024, 2, 29, 8), -1, 0, 0);
		// The same holds for 29 February: 2025 gets the 28th, and the leap year 2028 gets the
		// 29th.
		assertEquals(at(2025, 2, 28, 8), next(yearly, at(2024, 3, 1, 0)));
		assertEquals(at(2028, 2, 29, 8), next(yearly, at(2027, 3, 1, 0)));
	}

	@Test
	public void endDateAndNoRepeat() {
		long start = at(2026, 1, 10, 9);
		// the whole end day belongs to the series
		long daily = rule(1, start, at(2026, 1, 12, 0), 0, 0);
		assertEquals(at(2026, 1, 12, 9), next(daily, at(2026, 1, 12, 8)));
		assertEquals(-1, next(daily, at(2026, 1, 12, 10)));
		// With true, the end date applies as in the two-argument call; with false, it is ignored
		// and the 13th follows.
		assertNull(ActivityHelper.me().calcNextAlarmTime(daily, at(2026, 1, 12, 10), true));
		// initAlarmedSchedules bounds the series itself
		assertEquals(at(2026, 1, 13, 9), ActivityHelper.me().calcNextAlarmTime(daily, at(2026, 1, 12, 10), false).getTime());

		assertNull(ActivityHelper.me().calcNextAlarmTime(rule(0, start, -1, 0, 0), start));
		assertNull(ActivityHelper.me().calcNextAlarmTime(987654321L, start));
	}
}
