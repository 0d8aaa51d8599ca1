package org.welsalor.base.dao;

import org.welsalor.base.util.DateUtil;

/**
 * DAO for t_datetime, the marked days of the holiday calendar (one row per day and type; the rows
 * come with the sync).
 */
public class DatetimeDao extends BaseDao {
	public static final int TYPE_HOLIDAY = 1;
	public static final int TYPE_WORKDAY = 2;
	public static final int TYPE_RESTDAY = 3;

	private static DatetimeDao me;

	public static DatetimeDao me() {
		if (me == null) {
			me = new DatetimeDao();
		}
		return me;
	}

	@Override
	protected String getTableName() {
		return "t_datetime";
	}

	@Override
	protected String getSyncTableName() {
		return "common_datetime";
	}

	public boolean isHoliday(long time) {
		return isMarked(time, TYPE_HOLIDAY);
	}

	/** A working day that would otherwise be off (a weekend moved for a holiday). */
	public boolean isWorkday(long time) {
		return isMarked(time, TYPE_WORKDAY);
	}

	public boolean isRestday(long time) {
		return isMarked(time, TYPE_RESTDAY);
	}

	private boolean isMarked(long time, int type) {
		return queryLong(getDbForQuery(), "select count(id) from " + getTableName() + " where dayDate=? and type=? and deleted=0",
				new String[] { DateUtil.dateStringDao(time), String.valueOf(type) }) > 0;
	}
}
