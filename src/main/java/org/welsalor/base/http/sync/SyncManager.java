/*
 * Runs a two-way sync between local database tables and the server. sync first fetches the
 * server's version time. When that time is missing or newer than the stored local sync time,
 * changed rows are downloaded and applied on a background task through updateData, and the local
 * changes are then collected by getDataToUpdate and uploaded. Otherwise the sync goes straight to
 * the upload. Rows applied during the download are kept in downloadedRows so the upload leaves
 * them out. The syncing flag keeps a second sync from starting while one runs, and the success and
 * failure callbacks end in onSyncFinished, which clears that flag and posts a SyncFinishEvent.
 */
package org.welsalor.base.http.sync;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.Config;
import org.welsalor.base.dao.BaseDao;
import org.welsalor.base.dao.DBColumnInfo;
import org.welsalor.base.event.SyncFinishEvent;
import org.welsalor.base.http.AppHttpManager;
import org.welsalor.base.http.core.HttpListener;
import org.welsalor.base.http.core.Result;
import org.welsalor.base.http.result.Column;
import org.welsalor.base.http.result.SyncVersion;
import org.welsalor.base.http.result.TableData;
import org.welsalor.base.util.DateUtil;
import org.welsalor.base.util.Utils;

public class SyncManager {
	private static SyncManager instance;

	// registered on the main thread, called from the sync's background tasks
	private List<SyncHandler> syncHandlers = new CopyOnWriteArrayList<SyncHandler>();
	// "table:id" of the rows this sync downloaded, which its upload leaves out
	private Set<String> downloadedRows = new HashSet<String>();
	/**
	 * Set by updateData when any row fails to apply. A set flag makes the sync finish as failed
	 * before the upload step.
	 */
	private boolean downloadFailed;
	
	/**
	 * True from the start of sync() until onSyncFinished. While it is set, sync() returns at once.
	 */
	private boolean syncing;
	/**
	 * Copied into the SyncFinishEvent and reset to false when a sync ends.
	 */
	private boolean silent;
	
	public boolean isSilent() {
		return silent;
	}

	/**
	 * Lazily creates the shared instance on first call.
	 */
	public static SyncManager me() {
		if ( instance == null ) {
			instance = new SyncManager();
		}
		return instance;
	}

	public void registerSyncHandler(SyncHandler handler) {
		syncHandlers.add(handler);
	}
	
	public void unregisterSyncHandler(SyncHandler handler) {
		syncHandlers.remove(handler);
	}

	public boolean isSyncing() {
		return syncing;
	}
	
	/**
	 * Ends a sync, whether it succeeded or failed. It clears syncing before posting the event,
	 * resets silent, clears the data-modified flag and records that a sync has finished at least
	 * once.
	 */
	private void onSyncFinished(boolean success) {
		syncing = false;
		SyncFinishEvent event = new SyncFinishEvent(success, silent);
		ActivityHelper.me().postEvent(event.setEntryPoint());
		silent = false;
		Config.me().setDataModifiedAfterSync(false);
		if (Config.me().getBoolean("setting_synced_before") == false) {
			Config.me().putBoolean("setting_synced_before", true);
		}
	}
	
	/**
	 * Resets sync data for each configured sync table on a background task. Each table key is
	 * mapped to its real table name first.
	 */
	public void clearSyncData() {
		Set<String> tables = ActivityHelper.me().getSyncTableNames();
		new AsyncTask<Set<String>, Void, Void>() {
			@Override
			protected Void doInBackground(Set<String>... params) {
				for (String table : params[0]) {
					String realName = ActivityHelper.me().getSyncTableRealName(table);
					BaseDao.me().resetSyncData(realName);
				}
				return null;
			}
		}.execute(tables);
	}

	/**
	 * Collects each sync table's changed rows on a background task and sends them from
	 * onPostExecute. Tables with no changed rows are left out of the request.
	 */
	private void uploadData(final long startTime, final SyncVersion version) {
		Set<String> tables = ActivityHelper.me().getSyncTableNames();
		new AsyncTask<Set<String>, Void, List<TableData>>() {
			@Override
			protected List<TableData> doInBackground(Set<String>... params) {
				Set<String> tables = params[0];
				List<TableData> data = new ArrayList<TableData>();
				for (String t : tables) {
					TableData tdata = getDataToUpdate(t, startTime, version);
					if (tdata.getR().size() > 0) {
						data.add(tdata);
					}
				}
				return data;
			}
			
			@Override
			protected void onPostExecute(List<TableData> result) {
				super.onPostExecute(result);
				if (result.size() > 0) {
					AppHttpManager.me().sendSyncDataUpdateRequest(result,
							ActivityHelper.me().getModuleTag(),
							new HttpListener<SyncVersion>() {

								@Override
								public void onSuccess(
										Result<SyncVersion> result) {
									// The server's lastUpdateDate after the upload becomes the new
									// local sync time. Without data, the stored time is left as it
									// was.
									if (result != null && result.getData() != null) {
										long time = result.getData().getLastUpdateDate().getTime();
										Config.me().putLocalLong("setting_sync_time", time);
									}
									onSyncFinished(true);
									Config.me().putLocalBoolean("setting_sync_has_upload", true);
									
									for (SyncHandler handler : syncHandlers) {
										handler.afterUploadData();
									}
								}

								@Override
								public void onFailed(
										Result<SyncVersion> result) {
									Utils.error(this, result.getMessage());
									onSyncFinished(false);
								}
								
					});
				} else {
					// With nothing to upload, the sync time still moves forward: to the server
					// version time when there is one, otherwise to startTime.
					if (version == null) {
						Config.me().putLocalLong("setting_sync_time", 
								startTime);
						
					} else {
						Config.me().putLocalLong("setting_sync_time", 
								version.getLastUpdateDate().getTime());
					}
					onSyncFinished(true);
				}
			}
		}.execute(tables);
	}

	/**
	 * silent is stored before sync() checks the syncing flag, so it is overwritten even when a
	 * sync is already running.
	 */
	public void sync(boolean silent) {
		this.silent = silent;
		sync();
	}
	
	public void log(String msg) {
		if (ActivityHelper.me().enableDebug()) {
			Log.d("CFJ", msg);
		}
	}
	
	private String dts(long timestamp) {
		return DateUtil.dateTimeMillsStringDao(timestamp);
	}
	
	public void sync() {
		if (syncing == true) {
			return;
		}

		// Both progress flags are reset and the downloaded-row set is cleared before the version
		// request, so values from an earlier sync do not carry into this one.
		syncing = true;
		downloadedRows.clear();
		downloadFailed = false;
		Config.me().putLocalBoolean("setting_sync_has_update", false);
		Config.me().putLocalBoolean("setting_sync_has_upload", false);

		AppHttpManager.me().sendSyncVersionGetRequest(
				new HttpListener<SyncVersion>() {

					@Override
					public void onSuccess(Result<SyncVersion> result) {
						// When no sync time has been stored, a fixed default is used in its place.
						final long localTime = Config.me().getLocalLong(
								"setting_sync_time", 946715231000L);
						
						SyncVersion version = result.getData();
						
						// Example: server version 2000 and local 1500 give syncTime 1500, so the
						// download starts from the older of the two. With no version, the local
						// time is used.
						long syncTime = version == null ? localTime : Math.min(version.getLastUpdateDate().getTime(), 
								localTime);
						
						log("time to get, version: " + (version == null ? "" : dts(version.getLastUpdateDate().getTime()))
								 + ",local: " + dts(localTime));
						
						// 服务器版本比本地新时先下载数据，否则直接上传
						if (version == null || localTime < version.getLastUpdateDate().getTime()) {
							AppHttpManager.me().sendSyncDataGetRequest(syncTime,
								new HttpListener<List<TableData>>() {

									@Override
									public void onSuccess(
											Result<List<TableData>> result) {
										new AsyncTask<List<TableData>, Void, Void>() {

											@Override
											protected Void doInBackground(
													List<TableData>... params) {
												List<TableData> datas = params[0];
												if (datas != null) {
													for (TableData data : datas) {
														// Rows are applied one table at a time. A failing
														// row inside updateData only sets downloadFailed,
														// and the loop goes on.
														updateData(data);
													}
												}
												// Runs on the background thread and happens even
												// when some rows failed, before onPostExecute checks
												// downloadFailed.
												Config.me().putLocalBoolean("setting_sync_has_update", true);
												for (SyncHandler handler : syncHandlers) {
													handler.afterUpdateData();
												}
												return null;
											}

											@Override
											protected void onPostExecute(
													Void result) {
												super.onPostExecute(result);
												// a row that could not be applied is downloaded again by the next sync
												if (downloadFailed) {
													onSyncFinished(false);
													return;
												}
												// syncTime is already at most the version time, so
												// this minimum equals syncTime: version 2000 and
												// syncTime 1500 give 1500.
												long uploadTime = version == null ? syncTime : Math.min(version.getLastUpdateDate().getTime(), 
														syncTime);
												
												log("time to upload, version: " + (version == null ? "" : dts(version.getLastUpdateDate().getTime()))
														 + ",local: " + dts(syncTime));
												uploadData(uploadTime, version);
											}
											
										}.execute(result.getData());

									}

									@Override
									public void onFailed(
											Result<List<TableData>> result) {
										Utils.error(this, result.getMessage());
										onSyncFinished(false);
									}
						});
						} else {
							// The server version is not newer than the local time, so there is
							// nothing to download. syncTime here equals the version time.
							uploadData(syncTime, version);
						}


					}

					@Override
					public void onFailed(Result<SyncVersion> result) {
						Utils.error(this, result.getMessage());
						onSyncFinished(false);
					}
		});
	}

	/**
	 * Builds one TableData of local rows changed after time for a table key. The query adds the
	 * table's extra condition and, when a user is set, a uid filter. Rows this sync just
	 * downloaded are skipped. When a server version is given, any row whose lastUpdateTime is
	 * missing or older than that version is restamped with getLocalNowTime before it is added.
	 */
	public TableData getDataToUpdate(String tableKey, long time, SyncVersion version) {
		String table = ActivityHelper.me().getSyncTableRealName(tableKey);
		String extraCond = ActivityHelper.me().getSyncTableDataGetExtraQuery(table);
		if (TextUtils.isEmpty(extraCond) == false) {
			extraCond = " and " + extraCond;
		} else {
			extraCond = "";
		}
		
		if (Config.me().getUser() != null) {
			extraCond += " and uid=" + Config.me().getUser().getId();
		}
		
		String sql = "";
		
		// For this table, lastUpdateTime is compared with the raw millisecond number. Every other
		// table compares it with time formatted as a DAO date string.
		if (table.equalsIgnoreCase("t_pm_product")) {
			sql = "select * from " + table + " where lastUpdateTime > '" + time + "' " + extraCond;
		} else {
			String timeStr = DateUtil.dateTimeStringDao(time);
			sql = "select * from " + table + " where lastUpdateTime > '" + timeStr + "' " + extraCond;
		}
		Cursor c = BaseDao.me().sqlQuery(sql);
		TableData data = new TableData();
		data.setN(tableKey);
		List<List<Column>> list = new ArrayList<List<Column>>();
		while (c != null && c.moveToNext()) {
			List<Column> cols = parseDataToColumns(table, c);
			// The key has the same "table:id" form that updateData adds, e.g. "<table>:42", so
			// rows applied by this sync's download are not sent back up.
			if (downloadedRows.contains(table + ":" + getRowDataValue(cols, "id"))) {
				continue;
			}
			if (version != null) {
				Date datetime = getRowDataValueDate(cols, "lastUpdateTime");
				long date = version.getLastUpdateDate().getTime();
				// Example: version time 2000 and row time 1500 restamp the row, while row time
				// 2500 keeps its own value.
				if (datetime == null || datetime.getTime() < date) {
					setRowDataValue(cols, "lastUpdateTime", getLocalNowTime());
				}
			}
			list.add(cols);
		}
		data.setR(list);
		if (c != null) {
			c.close();
		}
		return data;
	}
	
	/**
	 * Converts the cursor's current row into Columns, dropping _id and syncMe. For t_pm_product,
	 * the lastUpdateTime number is formatted as a seconds date string and typed TYPE_DATE. Every
	 * other value is read as a string and typed by BaseDao's column type.
	 */
	private List<Column> parseDataToColumns(String table, Cursor c) {
		List<Column> cols = new ArrayList<Column>();
		int cnt = c.getColumnCount();
		for (int i = 0; i < cnt; i ++) {
			String columnName = c.getColumnName(i);
			if (columnName.equalsIgnoreCase("_id")) {
				continue;
			}
			
			if (columnName.equalsIgnoreCase("syncMe")) {
				continue;
			}
			if ("t_pm_product".equalsIgnoreCase(table) && columnName.equalsIgnoreCase("lastUpdateTime")) {
				Column col = new Column();
				col.setN(columnName);
				String value = DateUtil.dateTimeSecondStringDao(c.getLong(i));
				col.setT(DBColumnInfo.TYPE_DATE);
				col.setV(value);
				cols.add(col);
			} else {
				Column col = new Column();
				col.setN(columnName);
				String value = c.getString(i);
				int type = BaseDao.me().getColumnType(table, columnName);
				col.setT(type);
				col.setV(value);
				cols.add(col);
			}
		}
		return cols;
	}
	
	/**
	 * Returns the first row with this id as Columns, or null when none matches. The cursor is
	 * closed on both paths.
	 */
	public List<Column> getTableRowById(String table, long id) {
		Cursor c = BaseDao.me().sqlQuery("select * from " + table + " where id=" + id);
		if (c != null && c.moveToNext()) {
			List<Column> cols = parseDataToColumns(table, c);
			c.close();
			return cols;
		}
		if (c != null) {
			c.close();
		}
		return null;
	}
	
	/**
	 * Works like getTableRowById but can match any column, with the value passed as a bound
	 * argument.
	 */
	public List<Column> getTableRowByColumn(String table, String column, String value) {
		Cursor c = BaseDao.me().sqlQuery("select * from " + table + " where " + column + "=?", new String[] {value});
		if (c != null && c.moveToNext()) {
			List<Column> cols = parseDataToColumns(table, c);
			c.close();
			return cols;
		}
		if (c != null) {
			c.close();
		}
		return null;
	}
	
	private boolean isColumnExisted(List<Column> columns, String column) {
		for (Column col : columns) {
			if (col.getN().equalsIgnoreCase(column)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Applies one downloaded table's rows to the local database, one row at a time. A row whose id
	 * has no local match first removes any local row with the same unique column value (within the
	 * same module when the row has one), then is inserted. A matching local row changed after the
	 * stored sync time counts as a conflict: the incoming row is inserted only if the table allows
	 * conflicts, and it is not marked as downloaded, so the local row is still uploaded. Otherwise
	 * the local row is updated by id. Any exception marks the download as failed and moves on to
	 * the next row.
	 */
	public void updateData(TableData data) {
		String key = data.getN();
		List<List<Column>> rows = data.getR();
		for (List<Column> row : rows) {
			try {
				long id = getRowDataValueLong(row, "id");

				String table = ActivityHelper.me().getSyncTableRealName(key);
				if (TextUtils.isEmpty(table)) {
					// An unmapped table key fails only this row, through the catch below.
					throw new IllegalArgumentException(key + " not has real table");
				}
				List<Column> matchedRow = getTableRowById(table, id);
				if (matchedRow == null) {
					String uniqueColumn = ActivityHelper.me().getSyncTableUniqueColumn(table);
					if (TextUtils.isEmpty(uniqueColumn) == false) {
						String uniqueColumnValue = getRowDataValue(row, uniqueColumn);
						int module = getRowDataValueInt(row, "module");
						// module reads -1 when the row has no module value, so the delete then
						// matches on the unique column alone.
						if (module != -1) {
							BaseDao.me().sqlExecute("delete from " + table + " where " + uniqueColumn + "=? and " + 
									"module" + "=?", new String[] {uniqueColumnValue, String.valueOf(module)});
						} else {
							BaseDao.me().sqlExecute("delete from " + table + " where " + uniqueColumn + "=?", new String[] {uniqueColumnValue});
						}
					}

					boolean first = true;
					final StringBuilder cnames = new StringBuilder();
					final StringBuilder cvalues = new StringBuilder();
					for (Column col : row) {
						// Incoming columns the local table lacks are skipped, so the insert names
						// only existing columns.
						if (BaseDao.me().isColumnExisted(table, col.getN()) == false) {
							continue;
						}
						if (first == false) {
							cnames.append(",");
							cvalues.append(",");
						}
						cnames.append(col.getN());
						cvalues.append(col.wrapValue(table));
						first = false;
					}
					final StringBuilder insertKey = new StringBuilder();
					insertKey.append("insert into ").append(table);
					insertKey.append(" (").append(cnames).append(") values(").append(cvalues).append(")");
					BaseDao.me().sqlExecute(insertKey.toString());
					downloadedRows.add(table + ":" + id);
				} else {
					// A local row without lastUpdateTime makes getTime throw, which the catch
					// records as a failed download.
					long matchedTimeL = getRowDataValueDate(matchedRow, 
							"lastUpdateTime").getTime();
					long localTimeL = Config.me().getLocalLong("setting_sync_time", -1L);
					// 本地行在上次同步后被修改过，视为冲突
					if (localTimeL > 0 && matchedTimeL > localTimeL) {					
						if (ActivityHelper.me().isSyncTableAllowConflict(table)) {
							boolean first = true;
							final StringBuilder cnames = new StringBuilder();
							final StringBuilder cvalues = new StringBuilder();
							for (Column col : row) {
								if (BaseDao.me().isColumnExisted(table, col.getN()) == false) {
									continue;
								}
								String colv = col.wrapValue(table);
								
								if (first == false) {
									cnames.append(",");
									cvalues.append(",");
								}
								cnames.append(col.getN());
								cvalues.append(colv);
								first = false;
							}
							final StringBuilder insertKey = new StringBuilder();
							insertKey.append("insert into ").append(table);
							insertKey.append(" (").append(cnames).append(") values(").append(cvalues).append(")");
							BaseDao.me().sqlExecute(insertKey.toString());
						}
					} else {
						boolean first = true;
						final StringBuilder setValue = new StringBuilder();
						for (Column col : row) {
							if (BaseDao.me().isColumnExisted(table, col.getN()) == false) {
								continue;
							}
							if (first == false) {
								setValue.append(",");
							}
							// Builds "name=value" pairs, each value formatted by wrapValue for
							// this table.
							setValue.append(col.getN()).append("=").append(col.wrapValue(table));
							first = false;
						}
						final StringBuilder updateKey = new StringBuilder();
						updateKey.append("update ").append(table);
						updateKey.append(" set ").append(setValue).append(" where id=").append(id);
						BaseDao.me().sqlExecute(updateKey.toString());
						downloadedRows.add(table + ":" + id);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				downloadFailed = true;
			}
		}
	}
	
	/**
	 * An empty or missing value reads as -1, and a non-numeric value throws NumberFormatException.
	 */
	private long getRowDataValueLong(List<Column> row, String key) {
		String data = getRowDataValue(row, key);
		if (data != null && data.length() > 0) {
			return Long.valueOf(data);
		}
		return -1;
	}
	
	private int getRowDataValueInt(List<Column> row, String key) {
		String data = getRowDataValue(row, key);
		if (data != null && data.length() > 0) {
			return Integer.valueOf(data);
		}
		return -1;
	}
	/**
	 * Parses with the pattern yyyy-MM-dd HH:mm:ss and returns null when the value is missing or
	 * empty.
	 */
	private Date getRowDataValueDate(List<Column> row, String key) {
		String data = getRowDataValue(row, key);
		if (data != null && data.length() > 0) {
			return DateUtil.stringtoDate(data, "yyyy-MM-dd HH:mm:ss");
		}
		return null;
	}

	/**
	 * Column names match case-insensitively. The first match wins, and null means no such column.
	 */
	private String getRowDataValue(List<Column> row, String key) {
		for (Column column : row) {
			if (column.getN().equalsIgnoreCase(key)) {
				return column.getV();
			}
		}
		return null;
	}
	
	/**
	 * Only the first matching column is changed. Nothing happens if the key is absent.
	 */
	private void setRowDataValue(List<Column> row, String key, String value) {
		for (Column column : row) {
			if (column.getN().equalsIgnoreCase(key)) {
				column.setV(value);
				break;
			}
		}
	}
	
	/**
	 * Formats Config's getLocalNowTimeToServer value with the same DAO date format used for the
	 * lastUpdateTime queries.
	 */
	public static String getLocalNowTime() {
		return DateUtil.dateTimeStringDao(Config.me().getLocalNowTimeToServer());
	}
}
