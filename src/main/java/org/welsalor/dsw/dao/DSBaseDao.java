/*
 * Sets up the schedule app's database. born creates the shared DAO; internalInit opens
 * day_schedule.db through DSDatabaseHelper and registers each table DAO. The helper either builds
 * every table in its latest form or walks the version steps one by one on upgrade. initDefault
 * seeds three sample schedules for tomorrow, then calls initTagDefault, which adds default tags
 * only when the tag table is empty.
 */
package org.welsalor.dsw.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import java.util.Calendar;

import org.welsalor.base.dao.AlarmDao;
import org.welsalor.base.dao.BaseDao;
import org.welsalor.base.dao.ConfigDao;
import org.welsalor.base.dao.DatetimeDao;
import org.welsalor.base.dao.RingtoneDao;
import org.welsalor.base.dao.TagDao;
import org.welsalor.base.dao.TagInfo;
import org.welsalor.base.dao.TagItemsDao;
import org.welsalor.dsw.R;
import org.welsalor.dsw.core.DSWConst;

public class DSBaseDao extends BaseDao {
	private static DSBaseDao instance;

	/**
	 * Returns whatever born or bornOnlyMyselfAndBase stored last, so it is null until one of them
	 * has run.
	 */
	public static DSBaseDao me() {
		return instance;
	}

	/**
	 * Stores the new DAO both here and in instanceSuper, inherited from BaseDao;
	 * bornOnlyMyselfAndBase leaves instanceSuper as it was.
	 */
	public static void born() {
		instance = new DSBaseDao();
		instanceSuper = instance;
	}

	public static void bornOnlyMyselfAndBase() {
		instance = new DSBaseDao();
	}

	/**
	 * Keeps the context for table creation and registers the table DAOs, with ScheduleDao first.
	 */
	@Override
	protected void internalInit(Context context, boolean onlyBase) {
		appContext = context;

		dbHelper = new DSDatabaseHelper(appContext);
		registerTableDao(ScheduleDao.me());
		registerTableDao(DatetimeDao.me());
		registerTableDao(RingtoneDao.me());
		registerTableDao(AlarmDao.me());
		registerTableDao(TagDao.me());
		registerTableDao(TagItemsDao.me());
        registerTableDao(ConfigDao.me());
	}

	/**
	 * Opens the database at DSWConst.DB_VERSION under the same file name that getDbName returns.
	 */
	private class DSDatabaseHelper extends DatabaseHelper {
		public DSDatabaseHelper(Context context) {
			super(context, "day_schedule.db", DSWConst.DB_VERSION, false);
		}

		/**
		 * Builds all tables at once; createScheduleTable already holds every column that the
		 * upgrade steps add to t_schedule by name.
		 */
		@Override
		protected void createTables(SQLiteDatabase database) {
			createDateimeTable(appContext, database);
			createScheduleTable(database);
			createRingtoneTable(database);
			createFeedbackTable(database);
			createAlarmTable(database);
			createTagTable(database);
			createTagItemsTable(database);
			createConfigTable(database);
		}

		/**
		 * Each block is one version step. It fires when the stored version is at or below the
		 * step's start and the target is at or above its end, so steps run in order and add up.
		 * For example, going from 3 to 5 runs the 3-to-4 block (finished, finishTime) and then the
		 * 4-to-5 block (tag tables, sync id), and skips the rest. A new step belongs at the end
		 * with the same pattern, and its columns also belong in the create methods.
		 */
		@Override
		protected void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
			if ((oldVersion <= 1) && (newVersion >= 2)) {
				createFeedbackTable(db);
			}
			if ((oldVersion <= 2) && (newVersion >= 3)) {
				// Version 3 brings reminders: the alarm table, plus the reminder and alarmId
				// columns on t_schedule.
				createAlarmTable(db);
				db.execSQL("ALTER TABLE t_schedule ADD COLUMN remind INTEGER default 0");
				db.execSQL("ALTER TABLE t_schedule ADD COLUMN remindTime Long ");
				db.execSQL("ALTER TABLE t_schedule ADD COLUMN remindTimeDate Date ");
				db.execSQL("ALTER TABLE t_schedule ADD COLUMN alarmId Long ");
			}
			if ((oldVersion <= 3) && (newVersion >= 4)) {
				db.execSQL("ALTER TABLE t_schedule ADD COLUMN finished Integer default 0 ");
				db.execSQL("ALTER TABLE t_schedule ADD COLUMN finishTime Long ");
			}
			if ((oldVersion <= 4) && (newVersion >= 5)) {
				createTagTable(db);
				createTagItemsTable(db);
				addSyncIdForTable(db, "t_schedule");
			}
			if ((oldVersion <= 5) && (newVersion >= 6)) {
				addTableColumn(db, "t_schedule", "parentId", "Long default -1");
			}
			if ((oldVersion <= 6) && (newVersion >= 7)) {
				addTableColumn(db, "t_schedule", "comment", "Text");
			}
			if ((oldVersion <= 7) && (newVersion >= 8)) {
				addTableColumn(db, "t_schedule", "repeatEndDate", "Long default -1");
			}
			if (oldVersion <= 8 && newVersion >= 9) {
				addTableColumn(db, "t_alarm", "dayInterval", "Integer default 0");
				addTableColumn(db, "t_alarm", "lunar", " Integer default 0 ");
			}
			if (oldVersion <= 9 && newVersion >= 10) {
				addTableColumn(db, "t_schedule", "remindEnd", "Integer default 0");
				addTableColumn(db, "t_schedule", "remindEndTime", "Long");
				addTableColumn(db, "t_schedule", "remindEndTimeDate", "Date");
			}
			if (oldVersion <= 10 && newVersion >= 11) {
				// Version 11 adds the sync flags, the hide column on tags, the config table,
				// last-update times for the registered tables, and sync columns on t_feedback.
				addTableColumn(db, "t_schedule", "syncMe", "Integer default 0");
				addTableColumn(db, "t_schedule", "deleteMeAfterSync", "Integer default 0");
				addTableColumn(db, "t_tag", "hide", "Integer default 0");
				createConfigTable(db);
                initSyncLastUpdateTimeForRegisterTables(db);
                addSyncTableColumn(db, "t_feedback");
			}
			if (oldVersion <= 11 && newVersion >= 12) {
				addTableColumn(db, "t_schedule", "fontColor", " Integer default -1");
			}
		}
		
	}

	/**
	 * Creates t_schedule with the full current column set. The syncTableColumnForCreate fragment
	 * is spliced in right after the comment column, so any text it returns must end with a comma.
	 */
	public static void createScheduleTable(SQLiteDatabase db) {
		db.execSQL("Create Table t_schedule (_id INTEGER PRIMARY KEY AUTOINCREMENT," + "title Text," + "comment Text,"
				+ syncTableColumnForCreate()
				+ "scheduleDay Long,"
				+ "parentId Long default -1,"
				+ "alarmId Long,"
                + "syncId INTEGER default -1,"
				+ "color Integer,"
				+ "fontColor Integer default -1,"
				+ "remind Integer default 0,"
				+ "remindEnd Integer default 0,"
				+ "syncMe Integer default 0,"
				+ "deleteMeAfterSync Integer default 0,"
				+ "scheduleDayDate Date,"
				+ "repeatEndDate Long default 0,"
				+ "startTime Long,"
				+ "startTimeDate Date,"
				+ "finished Integer default 0,"
				+ "finishTime Long,"
				+ "remindTime Long,"
				+ "remindTimeDate Date,"
				+ "remindEndTime Long,"
				+ "remindEndTimeDate Date,"
				+ "endTime Long,"
				+ "endTimeDate DATE" + ");");
	}

	@Override
	public String getDbName() {
		return "day_schedule.db";
	}

	/**
	 * There is no table of its own here; ScheduleDao supplies t_schedule and ds_schedule through
	 * these same overrides.
	 */
	@Override
	protected String getTableName() {
		return null;
	}
	
	@Override
	protected String getSyncTableName() {
		return null;
	}

	/**
	 * Seeds three one-hour samples on tomorrow's date from one calendar that only moves forward:
	 * 08:00 to 09:00, then 10:00 to 11:00, then 12:00 to 13:00, each with a free hour between
	 * them.
	 */
	public void initDefault(Context context) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 8); 
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		
		// One object is reused for all three samples. save does not write the new row id back into
		// it, so each call inserts a fresh row as long as its id is not positive. day and
		// deleteMeAfterSync carry over to the later two.
		ScheduleInfo schedule = new ScheduleInfo();
		schedule.title = context.getString(R.string.schdule_tips_1);
		schedule.color = 2;
		schedule.fontColor = Color.WHITE;
		schedule.day = calendar.getTimeInMillis();
		schedule.startTime = calendar.getTimeInMillis();
		calendar.add(Calendar.HOUR_OF_DAY, 1);
		schedule.endTime = calendar.getTimeInMillis();
		schedule.deleteMeAfterSync = true;
		ScheduleDao.me().save(schedule);

		schedule.title = context.getString(R.string.schdule_tips_2);
		calendar.add(Calendar.HOUR_OF_DAY, 1);
		schedule.startTime = calendar.getTimeInMillis();
		calendar.add(Calendar.HOUR_OF_DAY, 1);
		schedule.endTime = calendar.getTimeInMillis();
		schedule.color = 3;
		schedule.fontColor = Color.WHITE;
		ScheduleDao.me().save(schedule);
		
		schedule.title = context.getString(R.string.schdule_tips_3);
		calendar.add(Calendar.HOUR_OF_DAY, 1);
		schedule.startTime = calendar.getTimeInMillis();
		calendar.add(Calendar.HOUR_OF_DAY, 1);
		schedule.endTime = calendar.getTimeInMillis();
		schedule.color = 1;
		schedule.fontColor = Color.WHITE;
		ScheduleDao.me().save(schedule);
		initTagDefault(context);
	}

    /**
     * Adds the six default tag names only when no tag exists at all, so a repeat call, or one made
     * after any tag is saved, does nothing.
     */
    public void initTagDefault(Context context) {
        if (TagDao.me().getAll().size() <= 0) {
            final int[] titles = {R.string.tag_1, R.string.tag_2, R.string.tag_3, R.string.tag_4, R.string.tag_5, R.string.tag_7 };
            for (int i = 0; i < titles.length; i++) {
                TagInfo tag = new TagInfo();
                tag.name = context.getString(titles[i]);
                TagDao.me().save(tag);
            }
        }
    }
}
