package org.welsalor.base.bridge;

import java.util.Date;

/**
 * Repeat rules seen from ActivityHelper: the next occurrence of a rule stored by AlarmDao.
 */
public interface RepeatBridge {
	/**
	 * The first occurrence of the rule at or after from, or null when there is none (no rule, no
	 * repeat, or past the rule's end date).
	 */
	Date calcNextAlarmTime(long alarmId, long from);

	/**
	 * As calcNextAlarmTime(alarmId, from), but the rule's end date applies only when stopAtEndDate
	 * is true; callers passing false bound the series themselves (by the schedule's repeatEndDate).
	 */
	Date calcNextAlarmTime(long alarmId, long from, boolean stopAtEndDate);
}
