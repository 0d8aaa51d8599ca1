package org.welsalor.base.dao;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * DAO for t_ringtone: the ringtones picked on this device, so settings can keep a ringtone id.
 * Ringtone uris belong to the device, so the table is not synced.
 */
public class RingtoneDao extends BaseDao {
	private static RingtoneDao me;

	public static RingtoneDao me() {
		if (me == null) {
			me = new RingtoneDao();
		}
		return me;
	}

	@Override
	protected String getTableName() {
		return "t_ringtone";
	}

	@Override
	protected String getSyncTableName() {
		return null;
	}

	/** Returns the id of the row holding the uri, adding the row when there is none. */
	public long save(String uri, String title) {
		long id = queryLong(getDbForQuery(), "select id from " + getTableName() + " where uri=? and deleted=0", new String[] { uri });
		if (id > 0) {
			return id;
		}
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("uri", uri);
		return insert(values);
	}

	public String getUri(long id) {
		return getString("uri", id);
	}

	public String getTitle(long id) {
		return getString("title", id);
	}

	private String getString(String column, long id) {
		Cursor c = query(new String[] { column }, "id=?", new String[] { String.valueOf(id) });
		String value = c.moveToNext() ? c.getString(0) : null;
		c.close();
		return value;
	}
}
