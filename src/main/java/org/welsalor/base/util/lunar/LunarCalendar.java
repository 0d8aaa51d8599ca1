package org.welsalor.base.util.lunar;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * Chinese lunar dates, computed by the platform's android.icu ChineseCalendar.
 * getLunarText gives the month name on the first day of a lunar month ("正月", "闰二月") and the
 * day name on the other days ("初二", "十五", "廿三").
 */
public class LunarCalendar {

	private static final String[] MONTHS = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] DIGITS = { "", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	public static String getLunarText(Calendar date) {
		ChineseCalendar cc = new ChineseCalendar();
		cc.setTimeZone(android.icu.util.TimeZone.getTimeZone(date.getTimeZone().getID()));
		cc.setTimeInMillis(date.getTimeInMillis());
		int day = cc.get(ChineseCalendar.DAY_OF_MONTH);
		if (day == 1) {
			int month = cc.get(ChineseCalendar.MONTH);
			boolean leap = cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
			return (leap ? "闰" : "") + MONTHS[month] + "月";
		}
		return dayText(day);
	}

	public static String getLunarText(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return getLunarText(c);
	}

	static String dayText(int day) {
		if (day == 10) {
			return "初十";
		}
		if (day == 20) {
			return "二十";
		}
		if (day == 30) {
			return "三十";
		}
		String[] tens = { "初", "十", "廿", "三" };
		return tens[day / 10] + DIGITS[day % 10];
	}
}
