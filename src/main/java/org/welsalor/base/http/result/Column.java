package org.welsalor.base.http.result;

/**
 * One column of a synced row: name, type code (BaseDao.getColumnType; 7 = datetime text) and the
 * value as text (null for SQL NULL).
 */
public class Column {
	private String n;
	private int t;
	private String v;

	public String getN() {
		return n;
	}

	public void setN(String n) {
		this.n = n;
	}

	public int getT() {
		return t;
	}

	public void setT(int t) {
		this.t = t;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

	/**
	 * The value as an SQL literal for SyncManager's INSERT/UPDATE into the given table: NULL, or
	 * the text quoted with its quotes doubled (SQLite's column affinity turns quoted numbers
	 * back into numbers).
	 */
	public String wrapValue(String table) {
		if (v == null) {
			return "NULL";
		}
		return "'" + v.replace("'", "''") + "'";
	}
}
