package org.welsalor.repeat;

import java.util.Calendar;
import java.util.Date;

import org.welsalor.base.bridge.RepeatBridge;
import org.welsalor.base.dao.AlarmDao;
import org.welsalor.base.other.AlarmInfo;

/**
 * Next occurrences of the repeat rules in AlarmDao. An occurrence falls on a day the rule's type
 * picks, at the time of day of the rule's start, and comes after that start (the start is the
 * schedule itself); it lies on or before the rule's end date when one is set and applies.
 */
public class RepeatBridgeImpl implements RepeatBridge {
	/** every type finds its next day within a year and a day */
	private static final int MAX_DAYS = 367;
	private static final long DAY = 24L * 60 * 60 * 1000;

	@Override
	public Date calcNextAlarmTime(long alarmId, long from) {
		return calcNextAlarmTime(alarmId, from, true);
	}

	@Override
	public Date calcNextAlarmTime(long alarmId, long from, boolean stopAtEndDate) {
		AlarmInfo info = AlarmDao.me().getInfoById(alarmId);
		return info == null ? null : next(info, from, stopAtEndDate);
	}

	private static Date next(AlarmInfo info, long from, boolean stopAtEndDate) {
		if (info.type < 1 || info.type > 6) {
			return null;
		}
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(info.alarmTime);
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(Math.max(from, info.alarmTime));
		day.set(Calendar.HOUR_OF_DAY, start.get(Calendar.HOUR_OF_DAY));
		day.set(Calendar.MINUTE, start.get(Calendar.MINUTE));
		day.set(Calendar.SECOND, start.get(Calendar.SECOND));
		day.set(Calendar.MILLISECOND, start.get(Calendar.MILLISECOND));
		long endDay = info.endDate > 0 && stopAtEndDate ? dayNumber(info.endDate) : Long.MAX_VALUE;
		for (int i = 0; i <= MAX_DAYS; i++, day.add(Calendar.DATE, 1)) {
			long time = day.getTimeInMillis();
			if (dayNumber(time) > endDay) {
				return null;
			}
			if (time >= from && time > info.alarmTime && matches(info, start, day)) {
				return new Date(time);
			}
		}
		return null;
	}

	private static boolean matches(AlarmInfo info, Calendar start, Calendar day) {
		int weekDay = day.get(Calendar.DAY_OF_WEEK);
		// the start's day of month, or the month's last day when the month is shorter
		int monthDay = Math.min(start.get(Calendar.DATE), day.getActualMaximum(Calendar.DATE));
		switch (info.type) {
		case 1:
			return true;
		case 2:
			return weekDay != Calendar.SATURDAY && weekDay != Calendar.SUNDAY;
		case 3:
			int days = info.weekDays != 0 ? info.weekDays : 1 << (start.get(Calendar.DAY_OF_WEEK) - 1);
			return (days & (1 << (weekDay - 1))) != 0;
		case 4:
			long diff = dayNumber(day.getTimeInMillis()) - dayNumber(start.getTimeInMillis());
			return diff % Math.max(1, info.dayInterval) == 0;
		case 5:
			return day.get(Calendar.DATE) == monthDay;
		default:
			return day.get(Calendar.MONTH) == start.get(Calendar.MONTH) && day.get(Calendar.DATE) == monthDay;
		}
	}

	/** days since 1970-01-01 of the local date of time */
	private static long dayNumber(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return (time + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / DAY;
	}
}
