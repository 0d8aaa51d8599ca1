package org.welsalor.base.dao;

/**
 * One column of a table row as it is exported or imported: name, type code and value as text.
 * The type codes are the ones BaseDao.getColumnType returns.
 */
public class DBColumnInfo {
	public static final int TYPE_UNKNOWN = 0;
	public static final int TYPE_INTEGER = 1;
	public static final int TYPE_LONG = 2;
	public static final int TYPE_REAL = 3;
	public static final int TYPE_TEXT = 4;
	public static final int TYPE_BLOB = 5;
	/** Dates are stored as text, "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss". */
	public static final int TYPE_DATE = 7;

	public String name;
	public int type;
	public String value;
}
