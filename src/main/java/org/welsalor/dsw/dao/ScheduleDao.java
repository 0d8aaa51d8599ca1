/*
 * Reads and writes schedule rows in t_schedule. save maps a ScheduleInfo to columns, storing times
 * both as raw milliseconds and as date text, and then inserts or updates by id. Query methods
 * build SQL selections and turn cursors into ScheduleInfo objects through fromCursor, whose
 * DSWConst column indexes must line up with PROJECTION_SCHEDULE. Rows of a repeating series share
 * a parentId. queryAllRepeatLatestSchedules picks one pending row per series, and the repeatOnce
 * filters use it to show a single occurrence of each series. Every delete through delete first
 * flags the matched rows syncMe=1.
 */
package org.welsalor.dsw.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.welsalor.base.dao.BaseDao;
import org.welsalor.base.dao.DBColumnInfo;
import org.welsalor.base.dao.TagItemsDao;
import org.welsalor.base.util.DateUtil;
import org.welsalor.dsw.core.DSWConst;

public class ScheduleDao extends DSBaseDao {
	/**
	 * Creates the DAO lazily on first call and keeps it in its own static field, apart from
	 * DSBaseDao's instance.
	 */
	public static ScheduleDao me() {
		if (me == null) {
			me = new ScheduleDao();
		}
		return me;
	}

	@Override
	protected String getTableName() {
		return "t_schedule";
	}
	
	@Override
	protected String getSyncTableName() {
		return "ds_schedule";
	}

	/**
	 * The keyword is wrapped in % for a substring match and bound as a parameter, so quotes inside
	 * it need no escaping.
	 */
	public Cursor getSchedules(String keyword) {
		return query(DSWConst.PROJECTION_SCHEDULE, "title like ?", new String[] { "%" + keyword + "%" }, "startTime asc ");
	}

	/**
	 * True when any row has the same parentId, day, start and end as the given schedule.
	 */
	public boolean isExisted(ScheduleInfo schedule) {
		return queryLong(getDbForQuery() , "select count(id) from " + getTableName() + " where parentId=? and scheduleDay=? and startTime=? and endTime=?",
				new String[] { String.valueOf(schedule.parentId) , String.valueOf(schedule.day), String.valueOf(schedule.startTime), String.valueOf(schedule.endTime)}, false) > 0;
	}
	public boolean isExisted(long id) {
		return queryLong(getDbForQuery() , "select count(id) from " + getTableName() + " where id=? ",
				new String[] { String.valueOf(id)}, false) > 0;
	}

	/**
	 * An id above zero updates that row and returns the same id; otherwise the id comes from
	 * insert. finished and finishTime are not among these values, so saving an existing row leaves
	 * its finished state as it was; updateState owns those columns.
	 */
	public long save(ScheduleInfo schedule) {
		ContentValues values = new ContentValues();
        values.put("title", schedule.title);
		values.put("comment", schedule.comment);
		values.put("scheduleDay", schedule.day);
		values.put("scheduleDayDate", DateUtil.dateStringDao(schedule.day));
		values.put("repeatEndDate", schedule.repeatEndDate);
		
		values.put("startTime", schedule.startTime);
		values.put("startTimeDate", DateUtil.dateTimeStringDao(schedule.startTime));
		values.put("endTime", schedule.endTime);
		values.put("endTimeDate", DateUtil.dateTimeStringDao(schedule.endTime));
		
		values.put("remindTime", schedule.remindTime);
		values.put("remindTimeDate", DateUtil.dateTimeStringDao(schedule.remindTime));

        values.put("remindEndTime", schedule.remindEndTime);
        values.put("remindEndTimeDate", DateUtil.dateTimeStringDao(schedule.remindEndTime));

		values.put("color", schedule.color);
        values.put("fontColor", schedule.fontColor);
		values.put("alarmId", schedule.alarmId);

		values.put("parentId", schedule.parentId);

        // Booleans are stored as 1 or 0, and fromCursor reads only 1 back as true.
        values.put("remind", schedule.remind ? 1 : 0);
        values.put("remindEnd", schedule.remindEnd ? 1 : 0);
		values.put("syncMe", schedule.syncMe ? 1 : 0);
        values.put("deleteMeAfterSync", schedule.deleteMeAfterSync ? 1 : 0);
		if (schedule.id > 0) {
			update(values, "id=?", new String[] { String.valueOf(schedule.id) });
			return schedule.id;
		} else {
			return insert(values);
		}
	}

	/**
	 * Flags the matched rows syncMe=1 with the same selection and parameters before handing them
	 * to the base delete. A null selection flags every row.
	 */
	@Override
	public void delete(String selection, String[] params) {
        if (selection != null) {
            sqlUpdate("update " + getTableName() + " set syncMe=1 where " + wrapSelection(selection), params, -1);
        } else {
            sqlUpdate("update " + getTableName() + " set syncMe=1", -1);
        }
		super.delete(selection, params);
	}
	
	public void deleteFinished() {
		delete("finished=?", new String[] {"1"});
	}
	
	/**
	 * Times are put into the text as numbers. A state of -1 means any state and leaves the
	 * parameter array empty; state 1 gives "startTime>=S and endTime<=E and finished=?" with "1".
	 */
	public void deleteCondition(long start, long end, int state) {
		String selection = "startTime>=" + start + " and endTime<=" + end;
		String[] selectionParams = new String[] {};
		if (state != -1) {
			selection += " and finished=?";
			selectionParams = new String[] {String.valueOf(state)};
		}
		delete(selection, selectionParams);
	}
	public void realDeleteRepeat(long parentId) {
		realDelete("parentId=?", new String[] {String.valueOf(parentId)});
	}
	public void deleteRepeat(long parentId) {
		delete("parentId=?", new String[] {String.valueOf(parentId)});
	}
	/**
	 * Uses a strict greater-than, so the instance on the given day itself stays and only later
	 * instances of the series go.
	 */
	public void deleteRepeatDate(long parentId, long date) {
		delete("parentId=? and scheduleDay>?", new String[] {String.valueOf(parentId), String.valueOf(date)});
		notifyDataModified();
	}

	/**
	 * finishTime is stamped, and syncMe called, only when marking a row finished. Unfinishing a
	 * row clears only the flag and leaves the old finishTime in place.
	 */
	public void updateState(long id, boolean finished) {
		sqlUpdate("update " + getTableName() + " set finished=? where id=?", new String[] { finished ? "1" : "0", String.valueOf(id) }, id);
		if (finished) {
			sqlUpdate("update " + getTableName() + " set finishTime=? where id=?", new String[] { String.valueOf(System.currentTimeMillis()), String.valueOf(id) }, id);
            syncMe(id);
		}
	}
	/**
	 * Re-points every row of the old series to the new parent, not just one row.
	 */
	public void updateParentId(long id, long oldParentId, long newParentId) {
		sqlUpdate("update " + getTableName() + " set parentId=? where parentId=?", new String[] { String.valueOf(newParentId), String.valueOf(oldParentId) }, -1);
	}

	public ScheduleInfo getById(long id) {
		return cursorToObject(query(DSWConst.PROJECTION_SCHEDULE, "id=?", new String[] { String.valueOf(id) }, null));
	}
	public List<ScheduleInfo> getByParentId(long parentId) {
		return cursorToObjects(query(DSWConst.PROJECTION_SCHEDULE, "parentId=?", new String[] { String.valueOf(parentId) }, null));
	}

	/**
	 * Matches the day in either of its two stored text forms: the plain date, or the date followed
	 * by " 00:00:00".
	 */
	public Cursor getByStateAndDate(String day) {
		return query(DSWConst.PROJECTION_SCHEDULE, "(scheduleDayDate=? or scheduleDayDate=?)",
                new String[] { day, day + " 00:00:00" }, "startTime asc ");
	}

	/**
	 * month is 1-based and is turned into Calendar's 0-based value. For example, month 2 sets
	 * MONTH 1, and the range runs from the start of day 1 to the end of that month's last day (28
	 * or 29).
	 */
	public List<ScheduleInfo> getByYearMonth(int year, int month, int state, boolean repeatOnce) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        QueryParams qp = new QueryParams();
        qp.start = DateUtil.getDateMinValue(calendar.getTimeInMillis());
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        qp.end = DateUtil.getDateMaxValue(calendar.getTimeInMillis());
        qp.repeatOnce = repeatOnce;
        qp.state = state;
        return query(qp);
     }

	@Override
	public void restoreTableRelateId() {
		super.restoreTableRelateId();
		restoreColumnRelateId(getTableName(), getTableName(), "parentId");
		restoreColumnRelateId("t_tag_items", getTableName(), "itemId");
	}

	@Override
	protected boolean enableSyncId() {
		return true;
	}

	@Override
	protected boolean interceptAddColumn(String tableName, DBColumnInfo column) {
		if (encodeColumn("parentId", tableName, column, new BaseDao.ColumnEncoder() {
			@Override
			public String encode(long oldValue) {
				return String.valueOf(ScheduleDao.this.getSyncId(oldValue));
			}
		})) {
			return true;
		}
		return super.interceptAddColumn(tableName, column);
	}

	@Override
	protected boolean interceptInsertColumn(ContentValues values, DBColumnInfo column) {
		if (decodeColumn("parentId", column, values, new BaseDao.ColumnDecoder() {
			@Override
			public long decode(String value) {
				return ScheduleDao.this.getRealId(value);
			}
		})) {
			return true;
		}
		return super.interceptInsertColumn(values, column);
	}

	public List<ScheduleInfo> queryByState(int state, boolean repeatOnce) {
        QueryParams param = new QueryParams();
        param.state = state;
        param.repeatOnce = repeatOnce;
        return query(param);
    }

	public List<ScheduleInfo> queryByDay(int state, long day) {
		QueryParams param = new QueryParams();
		param.state = state;
		param.day = day;
		return query(param);
    }

	public List<ScheduleInfo> queryByTags(List<Long> tagIds, boolean repeatOnce) {
		QueryParams param = new QueryParams();
		param.tagIds = tagIds;
		param.repeatOnce = repeatOnce;
		return query(param);
	}

    /**
     * For each series (parentId>0), picks the lowest id among its rows that are unfinished and end
     * after the current time. A series with no such row drops out.
     */
    public List<ScheduleInfo> queryAllRepeatLatestSchedules() {
        String sql = "id in (select min(id) from t_schedule where " +
                wrapSelection("endTime>" + System.currentTimeMillis() + " and parentId>0  and finished=0 ")
                + " group by parentId)";
		return cursorToObjects(query(DSWConst.PROJECTION_SCHEDULE, sql, null));
    }

	public void deleteSameTitle(String title) {
		delete("title=?", new String[] { title });
	}

	/**
	 * Clauses are joined with " and "; hasCondition records whether a separator is needed before
	 * the next one. Rows sort by startTime, except that state 1 sorts by finishTime, newest first.
	 * For example, state 0 plus keyword a'b gives "finished=0 and title like '%a''b%'".
	 */
	public List<ScheduleInfo> query(QueryParams param) {
		StringBuilder sb = new StringBuilder();
        String order = "startTime asc";
        boolean hasCondition = false;
        if (param.state != -1) {
            hasCondition = true;
            sb.append("finished=").append(param.state);
            // finished schedules are listed by finish time
            if (param.state == 1) {
                order = "finishTime desc";
            }
        }
        if (param.tagIds != null && param.tagIds.size() > 0) {
            if (hasCondition) {
                sb.append(" and ");
            }
            hasCondition = true;
            sb.append("id in " + TagItemsDao.getItemsQuery(param.tagIds));
        }
		// When only one bound is set, only that bound limits startTime.
		if (param.start > 0 || param.end > 0) {
			if (hasCondition) {
                sb.append(" and ");
            }
			hasCondition = true;
			if (param.start > 0 && param.end > 0) {
                sb.append("(startTime between '").append(param.start).append("' and '").append(param.end).append("')");
            } else if (param.start > 0) {
                sb.append("startTime >= ").append(param.start);
            } else if (param.end > 0) {
                sb.append("startTime <= ").append(param.end);
            }
		}

		// day is matched against both stored text forms of the date, as in getByStateAndDate.
		if (param.day > 0) {
			if (hasCondition) {
				sb.append(" and ");
			}
			hasCondition = true;
			String day = DateUtil.dateStringDao(param.day);
			sb.append("(scheduleDayDate='").append(day).append("' or scheduleDayDate='").append(day + " 00:00:00").append("')");
		}

		if (!TextUtils.isEmpty(param.keyword)) {
			if (hasCondition) {
				sb.append(" and ");
			}
			hasCondition = true;
			// Single quotes are doubled because the keyword is written into the SQL as a literal
			// and not bound.
			sb.append("title like '%").append(param.keyword.replace("'", "''")).append("%'");
		}

        // Keeps rows outside any series (parentId<=0) plus the one pending row per series. If no
        // series qualifies, the id list is empty and only rows outside a series pass.
        if (param.repeatOnce) {
            if (hasCondition) {
                sb.append(" and ");
            }
            hasCondition = true;
            List<ScheduleInfo> schedules = queryAllRepeatLatestSchedules();
            String ids = "";
            for (int i = 0; i < schedules.size(); i++) {
                if (i != 0) {
                    ids += ",";
                }
                ids += schedules.get(i).id;
            }
            sb.append("(parentId<=0 or id in (").append(ids).append("))");
        }
		return cursorToObjects(query(DSWConst.PROJECTION_SCHEDULE, sb.toString(), null, order));
	}

	/**
	 * Returns unfinished rows with reminders on whose remindTime is still in the future.
	 */
	public List<ScheduleInfo> getToRemind() {
		return cursorToObjects(query(DSWConst.PROJECTION_SCHEDULE, "remind=1 and remindTime>?  and finished=0", new String[]{String.valueOf(System.currentTimeMillis())}, null));
	}
	public void updateRemindTime(long id, long time) {
		sqlUpdate("update " + getTableName() + " set remindTime=? where id=?", new String[]{String.valueOf(time), String.valueOf(id)}, id);
    }

    public void updateRemindEndTime(long id, long time) {
		sqlUpdate("update " + getTableName() + " set remindEndTime=? where id=?", new String[]{String.valueOf(time), String.valueOf(id)}, id);
    }

    /**
     * Flags every row outside a series (parentId<=0) for sync in one statement.
     */
    public void fixSyncMeData() {
        sqlUpdate("update " + getTableName() + " set syncMe=1 where parentId<=0", -1);
    }

    public List<ScheduleInfo> getAlarmed() {
        return cursorToObjects(query(DSWConst.PROJECTION_SCHEDULE, "alarmId>0", null, null));
    }

    /**
     * Setting alarmId to -1 drops the row from getAlarmed, which only returns alarmId>0.
     */
    public void removeAlarm(long id) {
		sqlUpdate("update " + getTableName() + " set alarmId=? where id=?", new String[]{String.valueOf(-1), String.valueOf(id)}, id);
    }

    /**
     * Unfinished rows that have not yet started or not yet ended, so both upcoming and in-progress
     * rows count.
     */
    public List<ScheduleInfo> getRunning() {
        long time = System.currentTimeMillis();
		return cursorToObjects(query(DSWConst.PROJECTION_SCHEDULE, "(startTime>? or endTime>?) and finished=0", new String[]{ String.valueOf(time), String.valueOf(time) }));
    }

    /**
     * Limited to one row: the unfinished row with the earliest start that has not yet ended, or
     * null if there is none.
     */
    public ScheduleInfo getNextSchedule() {
        long time = System.currentTimeMillis();
		return cursorToObject(query(DSWConst.PROJECTION_SCHEDULE, "finished=? and endTime>?", 
              new String[]{"0", String.valueOf(time)}, "startTime asc ", "1"));
    }

    /**
     * Same as getNextSchedule, but limited to rows on today's date in either text form.
     */
    public ScheduleInfo getTodayNextSchedule() {
        long time = System.currentTimeMillis();
        String day = DateUtil.dateStringDao(time);
        return cursorToObject(query(DSWConst.PROJECTION_SCHEDULE, "(scheduleDayDate=? or scheduleDayDate=?)  and finished=? and endTime>?",
                new String[]{day, day + " 00:00:00", "0", String.valueOf(time)}, "startTime asc ", "1"));
    }


	/**
	 * params follow the order of the placeholders: day adds two values and afterDate adds one, so
	 * with both set the array is {day, day + " 00:00:00", afterDate}. state is written inline. The
	 * repeat filter is always appended, so sb is never null by the time the query runs. A limit of
	 * zero or less means no limit.
	 */
	public Cursor queryNextSchedules(String day, long afterDate, int state, int limit) {
		StringBuilder sb = null;
		String[] params = null;
		if (state != -1) {
			sb = new StringBuilder();
			sb.append("finished=").append(state);
		}
		if (day != null) {
			if (sb == null) {
				sb = new StringBuilder();
			} else {
				sb.append(" and ");
			}
			sb.append("(scheduleDayDate=? or scheduleDayDate=?)");
			params = new String[] { day, day + " 00:00:00" };
        }
		if (afterDate > 0) {
			if (sb == null) {
				sb = new StringBuilder();
			} else {
				sb.append(" and ");
			}
			sb.append("scheduleDay>=?");
			params = params == null ? new String[] {String.valueOf(afterDate)}
					: new String[] {params[0], params[1], String.valueOf(afterDate)};
		}

        if (sb == null) {
            sb = new StringBuilder();
        } else {
            sb.append(" and ");
        }
        List<ScheduleInfo> schedules = queryAllRepeatLatestSchedules();
        String ids = "";
        for (int i = 0; i < schedules.size(); i++) {
            if (i != 0) {
                ids += ",";
            }
            ids += schedules.get(i).id;
        }
        sb.append("(parentId<=0 or id in (").append(ids).append("))");

		return query(DSWConst.PROJECTION_SCHEDULE,
                sb != null ? sb.toString() : null,
                params, "startTime asc ",
                limit > 0 ? String.valueOf(limit) : null);
	}

    /**
     * Backs me(); it stays null until the first call.
     */
    private static ScheduleDao me;

    public List<ScheduleInfo> getAll() {
        return cursorToObjects(query(DSWConst.PROJECTION_SCHEDULE, null, null, "startTime asc"));
    }

	/**
	 * Reads every row and then closes the cursor; a null cursor gives an empty list.
	 */
	private List<ScheduleInfo> cursorToObjects(Cursor cursor) {
		List<ScheduleInfo> schedules = new ArrayList<ScheduleInfo>();
		while (cursor != null && cursor.moveToNext()) {
			schedules.add(fromCursor(cursor));
		}
		if (cursor != null) {
			cursor.close();
		}
		return schedules;
	}
	private ScheduleInfo fromCursor(Cursor cursor) {
		ScheduleInfo info = new ScheduleInfo();
		info.id = cursor.getLong(DSWConst.INDEX_SCHEDULE_ID);
		info.day = cursor.getLong(DSWConst.INDEX_SCHEDULE_DAY);
		info.startTime = cursor.getLong(DSWConst.INDEX_SCHEDULE_START_TIME);
		info.endTime = cursor.getLong(DSWConst.INDEX_SCHEDULE_END_TIME);
        info.remindTime = cursor.getLong(DSWConst.INDEX_SCHEDULE_REMIND_TIME);
        info.remindEndTime = cursor.getLong(DSWConst.INDEX_SCHEDULE_REMIND_END_TIME);

		info.title = cursor.getString(DSWConst.INDEX_SCHEDULE_TITLE);
		info.comment = cursor.getString(DSWConst.INDEX_SCHEDULE_COMMENT);
		info.color = cursor.getInt(DSWConst.INDEX_SCHEDULE_COLOR);
        info.fontColor = cursor.getInt(DSWConst.INDEX_SCHEDULE_FONT_COLOR);
		info.alarmId = cursor.getLong(DSWConst.INDEX_SCHEDULE_ALARM_ID);

		info.parentId = cursor.getLong(DSWConst.INDEX_SCHEDULE_PARENT_ID);
        info.remind = cursor.getInt(DSWConst.INDEX_SCHEDULE_REMIND) == 1;
        info.remindEnd = cursor.getInt(DSWConst.INDEX_SCHEDULE_REMIND_END) == 1;
		info.syncMe = cursor.getInt(DSWConst.INDEX_SCHEDULE_SYNC_ME) == 1;
        info.deleteMeAfterSync = cursor.getInt(DSWConst.INDEX_SCHEDULE_DELETE_ME_AFTER_SYNC) == 1;

		info.finished = cursor.getInt(DSWConst.INDEX_SCHEDULE_FINISHED) == 1;
		info.finishTime = cursor.getLong(DSWConst.INDEX_SCHEDULE_FINISH_TIME);
		info.repeatEndDate = cursor.getLong(DSWConst.INDEX_SCHEDULE_REPEAT_END_DATE);
		
		return info;
	}
    /**
     * Takes only the first row, returns null when there is none, and always closes the cursor.
     */
    private ScheduleInfo cursorToObject(Cursor cursor) {
        ScheduleInfo schedule = null;
		if (cursor != null && cursor.moveToNext()) {
			schedule = fromCursor(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
        return schedule;
	}
}
