package org.welsalor.base.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.Config;
import org.welsalor.base.http.result.User;
import org.welsalor.base.http.sync.SyncManager;

/**
 * Base of every table DAO. All DAOs share one database helper, set up by init() on the instance
 * born as instanceSuper. Every table keeps _id as its local key and carries the sync columns
 * (id, uid, lastUpdateTime, deleted): id is the row's own id, unique across devices, that every
 * query and the sync use. On synced tables delete() only marks rows deleted (so the deletion is
 * uploaded) and every query leaves such rows out.
 */
public abstract class BaseDao {
	protected static BaseDao instanceSuper;
	protected static Context appContext;
	protected static DatabaseHelper dbHelper;

	private static final Map<String, BaseDao> tableDaos = new LinkedHashMap<String, BaseDao>();
	private static final Map<String, Map<String, String>> columnCache = new HashMap<String, Map<String, String>>();
	private static final Random random = new Random();
	private static long lastId;

	public static BaseDao me() {
		return instanceSuper;
	}

	/**
	 * Opens the shared database for this application and seeds it when this call created it; a
	 * second call with the same application keeps the open helper.
	 */
	public void init(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (dbHelper != null && appContext == app) {
			return;
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
		columnCache.clear();
		internalInit(app, false);
		getDbForUpdate();
		if (dbHelper.created) {
			dbHelper.created = false;
			initDefault(app);
		}
	}

	/** Seeds a freshly created database; runs once, when init() created it. */
	public void initDefault(Context context) {
	}

	protected void internalInit(Context context, boolean onlyBase) {
		appContext = context;
		dbHelper = new DatabaseHelper(context, getDbName(), 1, onlyBase);
	}

	public String getDbName() {
		return "base.db";
	}

	protected abstract String getTableName();

	/** The table's name on the server; null when the table is not synced. */
	protected abstract String getSyncTableName();

	protected boolean enableSyncId() {
		return false;
	}

	protected boolean enableOnlineSync() {
		return true;
	}

	protected boolean ignoreDataModfied() {
		return false;
	}

	protected void registerTableDao(BaseDao dao) {
		tableDaos.put(dao.getTableName(), dao);
	}

	/** Sync table name to local table name, for the registered DAOs that sync online. */
	public Map<String, String> getSyncTables() {
		Map<String, String> tables = new LinkedHashMap<String, String>();
		for (BaseDao dao : tableDaos.values()) {
			if (dao.getSyncTableName() != null && dao.enableOnlineSync()) {
				tables.put(dao.getSyncTableName(), dao.getTableName());
			}
		}
		return tables;
	}

	protected SQLiteDatabase getDbForQuery() {
		return dbHelper.getReadableDatabase();
	}

	protected SQLiteDatabase getDbForUpdate() {
		return dbHelper.getWritableDatabase();
	}

	private boolean isSynced() {
		return getSyncTableName() != null && enableOnlineSync();
	}

	/** Adds the implicit filter that hides rows marked deleted. */
	protected String wrapSelection(String selection) {
		if (TextUtils.isEmpty(selection)) {
			return "deleted=0";
		}
		return "(" + selection + ") and deleted=0";
	}

	protected Cursor query(String[] columns, String selection, String[] selectionArgs) {
		return query(columns, selection, selectionArgs, null);
	}

	protected Cursor query(String[] columns, String selection, String[] selectionArgs, String orderBy) {
		return query(columns, selection, selectionArgs, orderBy, null);
	}

	protected Cursor query(String[] columns, String selection, String[] selectionArgs, String orderBy, String limit) {
		return query(columns, selection, selectionArgs, null, null, orderBy, limit, true);
	}

	protected Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit, boolean wrap) {
		String where = wrap ? wrapSelection(selection) : (TextUtils.isEmpty(selection) ? null : selection);
		return getDbForQuery().query(getTableName(), columns, where, selectionArgs, groupBy, having, orderBy, limit);
	}

	protected Cursor queryNoWrap(String[] columns, String selection, String[] selectionArgs, String orderBy) {
		return query(columns, selection, selectionArgs, null, null, orderBy, null, false);
	}

	protected long queryLong(SQLiteDatabase db, String sql, String[] args) {
		return queryLong(db, sql, args, false);
	}

	/**
	 * Column 0 of the first row; when there is no row or the value is NULL, 0 (or -1 when
	 * emptyAsMinusOne).
	 */
	protected long queryLong(SQLiteDatabase db, String sql, String[] args, boolean emptyAsMinusOne) {
		Cursor c = db.rawQuery(sql, args);
		try {
			if (c.moveToFirst() && !c.isNull(0)) {
				return c.getLong(0);
			}
			return emptyAsMinusOne ? -1 : 0;
		} finally {
			c.close();
		}
	}

	/** A new row id: current time in microseconds plus a random part, rising within this process. */
	protected static synchronized long newId() {
		long id = System.currentTimeMillis() * 1000 + random.nextInt(1000);
		if (id <= lastId) {
			id = lastId + 1;
		}
		lastId = id;
		return id;
	}

	private static long currentUid() {
		User user = Config.me().getUser();
		return user != null ? user.getId() : 0;
	}

	/** Inserts a row with its own id and the sync columns filled; returns the id. */
	protected long insert(ContentValues values) {
		Long id = values.getAsLong("id");
		if (id == null || id <= 0) {
			id = newId();
			values.put("id", id);
		}
		if (!values.containsKey("uid")) {
			values.put("uid", currentUid());
		}
		values.put("lastUpdateTime", SyncManager.getLocalNowTime());
		getDbForUpdate().insert(getTableName(), null, values);
		notifyDataModified();
		return id;
	}

	protected int update(ContentValues values, String where, String[] args) {
		values.put("lastUpdateTime", SyncManager.getLocalNowTime());
		int count = getDbForUpdate().update(getTableName(), values, wrapSelection(where), args);
		notifyDataModified();
		return count;
	}

	public void delete(long id) {
		delete("id=?", new String[] { String.valueOf(id) });
	}

	/**
	 * On a synced table the rows are marked deleted and touched, so the next sync uploads the
	 * deletion; other tables lose the rows at once.
	 */
	public void delete(String selection, String[] args) {
		if (!isSynced()) {
			realDelete(selection, args);
			return;
		}
		ContentValues values = new ContentValues();
		values.put("deleted", 1);
		values.put("lastUpdateTime", SyncManager.getLocalNowTime());
		getDbForUpdate().update(getTableName(), values, wrapSelection(selection), args);
		notifyDataModified();
	}

	protected void realDelete(String selection, String[] args) {
		getDbForUpdate().delete(getTableName(), TextUtils.isEmpty(selection) ? null : selection, args);
		notifyDataModified();
	}

	/** Removes the rows marked deleteMeAfterSync (the samples seeded on a fresh install). */
	public void realDeleteAfterSyncToBeDeletedItems() {
		realDelete("deleteMeAfterSync=?", new String[] { "1" });
	}

	/** Runs an UPDATE; id is the affected row, whose lastUpdateTime is touched, or -1 for many rows. */
	protected void sqlUpdate(String sql, String[] params, long id) {
		if (params == null) {
			getDbForUpdate().execSQL(sql);
		} else {
			getDbForUpdate().execSQL(sql, params);
		}
		if (id > 0) {
			touch(id);
		}
		notifyDataModified();
	}

	protected void sqlUpdate(String sql, long id) {
		sqlUpdate(sql, null, id);
	}

	private void touch(long id) {
		getDbForUpdate().execSQL("update " + getTableName() + " set lastUpdateTime=? where id=?",
				new Object[] { SyncManager.getLocalNowTime(), id });
	}

	/** Marks the row to be uploaded by the next sync. */
	protected void syncMe(long id) {
		getDbForUpdate().execSQL("update " + getTableName() + " set syncMe=1, lastUpdateTime=? where id=?",
				new Object[] { SyncManager.getLocalNowTime(), id });
	}

	protected void notifyDataModified() {
		if (ignoreDataModfied()) {
			return;
		}
		ActivityHelper.me().notifyDataModified();
	}

	public Cursor sqlQuery(String sql) {
		return getDbForQuery().rawQuery(sql, null);
	}

	public Cursor sqlQuery(String sql, String[] args) {
		return getDbForQuery().rawQuery(sql, args);
	}

	public void sqlExecute(String sql) {
		getDbForUpdate().execSQL(sql);
	}

	public void sqlExecute(String sql, String[] args) {
		getDbForUpdate().execSQL(sql, args);
	}

	/** Gives every row of the table to the current user and marks it changed now, so all of it is uploaded again. */
	public void resetSyncData(String table) {
		getDbForUpdate().execSQL("update " + table + " set uid=?, lastUpdateTime=?",
				new Object[] { currentUid(), SyncManager.getLocalNowTime() });
	}

	/** The row's id on the sync side: its syncId when it has one, else its own id. */
	public long getSyncId(long localId) {
		if (!enableSyncId() || localId <= 0) {
			return localId;
		}
		long syncId = queryLong(getDbForQuery(), "select syncId from " + getTableName() + " where id=?",
				new String[] { String.valueOf(localId) });
		return syncId > 0 ? syncId : localId;
	}

	/** The local id of the row whose syncId is given; an id with no such row is its own local id. */
	public long getRealId(long syncId) {
		if (!enableSyncId() || syncId <= 0) {
			return syncId;
		}
		long id = queryLong(getDbForQuery(), "select id from " + getTableName() + " where syncId=?",
				new String[] { String.valueOf(syncId) });
		return id > 0 ? id : syncId;
	}

	public long getRealId(String syncId) {
		return TextUtils.isEmpty(syncId) ? -1 : getRealId(Long.parseLong(syncId));
	}

	/** Hook run after restored rows got new ids; subclasses re-point their relation columns. */
	public void restoreTableRelateId() {
	}

	/** Re-points table.column values that hold a refTable row's old id (its syncId) onto that row's id. */
	protected void restoreColumnRelateId(String table, String refTable, String column) {
		getDbForUpdate().execSQL("update " + table + " set " + column + "=(select r.id from " + refTable + " r where r.syncId="
				+ table + "." + column + ") where " + column + " in (select syncId from " + refTable + " where syncId>0)");
	}

	public interface ColumnEncoder {
		String encode(long oldValue);
	}

	public interface ColumnDecoder {
		long decode(String value);
	}

	/** Export hook for one column of a row; true when the column was handled. */
	protected boolean interceptAddColumn(String tableName, DBColumnInfo column) {
		return false;
	}

	/** Import hook for one column of a row; true when the column was put into values. */
	protected boolean interceptInsertColumn(ContentValues values, DBColumnInfo column) {
		return false;
	}

	protected boolean encodeColumn(String columnName, String tableName, DBColumnInfo column, ColumnEncoder encoder) {
		if (!tableName.equalsIgnoreCase(getTableName()) || !columnName.equalsIgnoreCase(column.name)) {
			return false;
		}
		if (!TextUtils.isEmpty(column.value)) {
			column.value = encoder.encode(Long.parseLong(column.value));
		}
		return true;
	}

	protected boolean decodeColumn(String columnName, DBColumnInfo column, ContentValues values, ColumnDecoder decoder) {
		if (!columnName.equalsIgnoreCase(column.name)) {
			return false;
		}
		values.put(columnName, decoder.decode(column.value));
		return true;
	}

	private static Map<String, String> readColumns(SQLiteDatabase db, String table) {
		Map<String, String> columns = new HashMap<String, String>();
		Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		while (c.moveToNext()) {
			columns.put(c.getString(1).toLowerCase(Locale.US), c.getString(2));
		}
		c.close();
		return columns;
	}

	private Map<String, String> columnsOf(String table) {
		String key = table.toLowerCase(Locale.US);
		synchronized (columnCache) {
			Map<String, String> columns = columnCache.get(key);
			if (columns == null) {
				columns = readColumns(getDbForQuery(), table);
				columnCache.put(key, columns);
			}
			return columns;
		}
	}

	public boolean isColumnExisted(String table, String column) {
		return columnsOf(table).containsKey(column.toLowerCase(Locale.US));
	}

	/** The DBColumnInfo type code of the column's declared type. */
	public int getColumnType(String table, String column) {
		String type = columnsOf(table).get(column.toLowerCase(Locale.US));
		type = type == null ? "" : type.toUpperCase(Locale.US);
		if (type.startsWith("LONG")) {
			return DBColumnInfo.TYPE_LONG;
		} else if (type.contains("INT")) {
			return DBColumnInfo.TYPE_INTEGER;
		} else if (type.contains("DATE") || type.contains("TIME")) {
			return DBColumnInfo.TYPE_DATE;
		} else if (type.contains("CHAR") || type.contains("TEXT") || type.contains("CLOB")) {
			return DBColumnInfo.TYPE_TEXT;
		} else if (type.contains("REAL") || type.contains("FLOA") || type.contains("DOUB")) {
			return DBColumnInfo.TYPE_REAL;
		} else if (type.contains("BLOB")) {
			return DBColumnInfo.TYPE_BLOB;
		}
		return DBColumnInfo.TYPE_UNKNOWN;
	}

	// ---- schema ----

	/** The sync columns for a create statement; each definition ends with a comma. */
	protected static String syncTableColumnForCreate() {
		return "id Long," + "uid Long default 0," + "lastUpdateTime Date," + "deleted Integer default 0,";
	}

	/** Adds the column unless the table already has it. */
	protected static void addTableColumn(SQLiteDatabase db, String table, String column, String typeDef) {
		if (readColumns(db, table).containsKey(column.toLowerCase(Locale.US))) {
			return;
		}
		db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + typeDef);
		synchronized (columnCache) {
			columnCache.remove(table.toLowerCase(Locale.US));
		}
	}

	/**
	 * Adds the missing sync columns; rows from before get their own id and, like every row without
	 * one, a lastUpdateTime of now, so the next sync uploads them.
	 */
	protected static void addSyncTableColumn(SQLiteDatabase db, String table) {
		addTableColumn(db, table, "id", "Long");
		addTableColumn(db, table, "uid", "Long default 0");
		addTableColumn(db, table, "lastUpdateTime", "Date");
		addTableColumn(db, table, "deleted", "Integer default 0");
		Cursor c = db.rawQuery("select _id from " + table + " where id is null or id<=0", null);
		while (c.moveToNext()) {
			db.execSQL("update " + table + " set id=? where _id=?", new Object[] { newId(), c.getLong(0) });
		}
		c.close();
		db.execSQL("update " + table + " set lastUpdateTime=? where lastUpdateTime is null",
				new Object[] { SyncManager.getLocalNowTime() });
	}

	/** Adds the syncId column and, with it, the row ids and sync columns. */
	protected static void addSyncIdForTable(SQLiteDatabase db, String table) {
		addTableColumn(db, table, "syncId", "INTEGER default -1");
		addSyncTableColumn(db, table);
	}

	/** Gives every registered table its sync columns and a lastUpdateTime on each row. */
	protected static void initSyncLastUpdateTimeForRegisterTables(SQLiteDatabase db) {
		for (BaseDao dao : tableDaos.values()) {
			String table = dao.getTableName();
			if (table != null && !readColumns(db, table).isEmpty()) {
				addSyncTableColumn(db, table);
			}
		}
	}

	/** The marked days behind the holiday calendar (DatetimeDao). */
	protected static void createDateimeTable(Context context, SQLiteDatabase db) {
		db.execSQL("Create Table t_datetime (_id INTEGER PRIMARY KEY AUTOINCREMENT," + syncTableColumnForCreate()
				+ "dayDate Date," + "type Integer default 0);");
	}

	protected static void createRingtoneTable(SQLiteDatabase db) {
		db.execSQL("Create Table t_ringtone (_id INTEGER PRIMARY KEY AUTOINCREMENT," + syncTableColumnForCreate()
				+ "title Text," + "uri Text);");
	}

	protected static void createFeedbackTable(SQLiteDatabase db) {
		db.execSQL("Create Table t_feedback (_id INTEGER PRIMARY KEY AUTOINCREMENT," + syncTableColumnForCreate()
				+ "serverId Long," + "mesage Text," + "dateTime Text," + "deviceId Text," + "appId Long," + "model Text,"
				+ "version Integer," + "appName Text," + "hasRead Integer default 0," + "isReply Integer default 0);");
	}

	protected static void createAlarmTable(SQLiteDatabase db) {
		db.execSQL("Create Table t_alarm (_id INTEGER PRIMARY KEY AUTOINCREMENT," + syncTableColumnForCreate()
				+ "alarmTime Long," + "endDate Long default -1," + "endDateType Integer default 0," + "type Integer default 0,"
				+ "weekDays Integer default 0," + "dayInterval Integer default 0," + "lunar Integer default 0);");
	}

	protected static void createTagTable(SQLiteDatabase db) {
		db.execSQL("Create Table t_tag (_id INTEGER PRIMARY KEY AUTOINCREMENT," + syncTableColumnForCreate()
				+ "name Text," + "hide Integer default 0);");
	}

	protected static void createTagItemsTable(SQLiteDatabase db) {
		db.execSQL("Create Table t_tag_items (_id INTEGER PRIMARY KEY AUTOINCREMENT," + syncTableColumnForCreate()
				+ "itemId Long," + "tagId Long," + "module Integer default 0);");
	}

	protected static void createConfigTable(SQLiteDatabase db) {
		db.execSQL("Create Table t_config (_id INTEGER PRIMARY KEY AUTOINCREMENT," + syncTableColumnForCreate()
				+ "name Text," + "value Text);");
	}

	/** The tables of the base library itself: the log and its class filter. */
	private static void createBaseTables(SQLiteDatabase db) {
		db.execSQL("Create Table if not exists t_log_filter (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ syncTableColumnForCreate() + "logClass Text," + "logEnable Integer default 1);");
		db.execSQL("Create Table if not exists t_log (_id INTEGER PRIMARY KEY AUTOINCREMENT," + syncTableColumnForCreate()
				+ "logClass Text," + "message Text," + "logTime Date);");
	}

	/**
	 * Creates the app's tables through createTables on a fresh install and upgrades them through
	 * upgradeTable; the base library's own tables come along unless onlyBase leaves the app's out.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {
		private final boolean onlyBase;
		private boolean created;

		public DatabaseHelper(Context context, String dbName, int version, boolean onlyBase) {
			super(context, dbName, null, version);
			this.onlyBase = onlyBase;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			created = true;
			if (!onlyBase) {
				createTables(db);
			}
			createBaseTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (!onlyBase) {
				upgradeTable(db, oldVersion, newVersion);
				// Every table carries the sync columns, whichever version it comes from.
				initSyncLastUpdateTimeForRegisterTables(db);
			}
			createBaseTables(db);
		}

		protected void createTables(SQLiteDatabase database) {
		}

		protected void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
