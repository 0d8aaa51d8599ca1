package org.welsalor.base.http.result;

import java.util.List;

/**
 * The changed rows of one synced table: n is the table's sync name, r its rows.
 */
public class TableData {
	private String n;
	private List<List<Column>> r;

	public String getN() {
		return n;
	}

	public void setN(String n) {
		this.n = n;
	}

	public List<List<Column>> getR() {
		return r;
	}

	public void setR(List<List<Column>> r) {
		this.r = r;
	}
}
