package org.welsalor.base.other;

/**
 * One repeat rule (a row of t_alarm). type: 0 no repeat, 1 every day, 2 Monday to Friday,
 * 3 every week on weekDays, 4 every dayInterval days, 5 every month on the start's day (the last
 * day of shorter months), 6 every year on the start's date.
 */
public class AlarmInfo {
	public long id = -1;
	/** start of the rule: occurrences keep its time of day and follow it */
	public long alarmTime;
	/** last day of the series, -1 for none */
	public long endDate = -1;
	/** -1 marks a plain end date */
	public int endDateType;
	public int type;
	/** bit (Calendar.DAY_OF_WEEK - 1) for each day of a weekly rule */
	public int weekDays;
	public int dayInterval;
	public boolean lunar;
}
