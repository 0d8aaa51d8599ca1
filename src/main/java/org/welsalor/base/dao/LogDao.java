package org.welsalor.base.dao;

import android.content.ContentValues;
import android.database.Cursor;

import org.welsalor.base.util.DateUtil;

/**
 * DAO for t_log, the debug log; classes switched off in t_log_filter are left out of the list.
 */
public class LogDao extends BaseDao {
	private static LogDao me;

	public static LogDao me() {
		if (me == null) {
			me = new LogDao();
		}
		return me;
	}

	@Override
	protected String getTableName() {
		return "t_log";
	}

	@Override
	protected String getSyncTableName() {
		return null;
	}

	@Override
	protected boolean ignoreDataModfied() {
		return true;
	}

	public void add(String logClass, String message) {
		ContentValues values = new ContentValues();
		values.put("logClass", logClass);
		values.put("message", message);
		values.put("logTime", DateUtil.dateTimeStringDao(System.currentTimeMillis()));
		insert(values);
	}

	/** Columns _id, logClass, message, logTime; newest first. */
	public Cursor getAllByFilter() {
		return query(new String[] { "_id", "logClass", "message", "logTime" },
				"logClass not in (select logClass from t_log_filter where logEnable=0)", null, "_id desc");
	}

	public void deleteAll() {
		realDelete(null, null);
	}
}
