package org.welsalor.base.dao;

import android.content.ContentValues;
import android.database.Cursor;

import org.welsalor.base.other.AlarmInfo;

/**
 * Repeat rules (t_alarm). A schedule names its rule by alarmId.
 */
public class AlarmDao extends BaseDao {
	/** cursor order of getById: 1 is the rule's start, 2 its end date and 4 its type */
	public static final String[] PROJECTION_ALARM = { "id", "alarmTime", "endDate", "endDateType", "type",
			"weekDays", "dayInterval", "lunar" };

	private static AlarmDao me;

	public static AlarmDao me() {
		if (me == null) {
			me = new AlarmDao();
		}
		return me;
	}

	@Override
	protected String getTableName() {
		return "t_alarm";
	}

	@Override
	protected String getSyncTableName() {
		return "common_alarm";
	}

	public Cursor getById(long id) {
		return query(PROJECTION_ALARM, "id=?", new String[] { String.valueOf(id) }, null);
	}

	/**
	 * The rule, or null when there is no row.
	 */
	public AlarmInfo getInfoById(long id) {
		Cursor c = getById(id);
		AlarmInfo info = null;
		if (c != null) {
			if (c.moveToNext()) {
				info = new AlarmInfo();
				info.id = c.getLong(0);
				info.alarmTime = c.getLong(1);
				info.endDate = c.getLong(2);
				info.endDateType = c.getInt(3);
				info.type = c.getInt(4);
				info.weekDays = c.getInt(5);
				info.dayInterval = c.getInt(6);
				info.lunar = c.getInt(7) == 1;
			}
			c.close();
		}
		return info;
	}

	/**
	 * Updates the row of info.id when it exists, else inserts one; returns the row's id.
	 */
	public long save(AlarmInfo info) {
		ContentValues values = new ContentValues();
		values.put("alarmTime", info.alarmTime);
		values.put("endDate", info.endDate);
		values.put("endDateType", info.endDateType);
		values.put("type", info.type);
		values.put("weekDays", info.weekDays);
		values.put("dayInterval", info.dayInterval);
		values.put("lunar", info.lunar ? 1 : 0);
		if (info.id > 0 && getInfoById(info.id) != null) {
			update(values, "id=?", new String[] { String.valueOf(info.id) });
		} else {
			info.id = insert(values);
		}
		return info.id;
	}
}
