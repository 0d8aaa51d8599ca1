/*
 * Keeps a logging switch for each class in t_log_filter. A class with no row counts as enabled.
 * add inserts a class as enabled unless it is already there, and enableClass changes the flag only
 * on existing rows.
 */
package org.welsalor.base.dao;

import android.content.ContentValues;
import android.database.Cursor;

public class LogFilterDao extends BaseDao
{
	private static LogFilterDao me;

	private LogFilterDao()
	{

	}

	public static LogFilterDao me()
	{
		if ( me == null )
			me = new LogFilterDao();
		return me;
	}

	@Override
	protected String getTableName()
	{
		return "t_log_filter";
	}

	@Override
	protected boolean ignoreDataModfied()
	{
		return true;
	}

	@Override
	protected String getSyncTableName()
	{
		return null;
	}

	public void add( String className )
	{
		if ( isExisted( className ) )
			return;
		ContentValues values = new ContentValues();
		values.put("logClass", className);
		values.put( "logEnable", 1 );
		insert( values );
	}

	/**
	 * Unknown classes default to enabled. A stored class is enabled only when its logEnable is 1.
	 */
	public boolean isClassEnabled(String className)
	{
		if ( isExisted( className ) )
			return queryLong(getDbForQuery(), "select logEnable from " + getTableName() + " where logClass=?", new String[]{ className }) == 1;
		return true;
	}

	public void enableClass( String className, boolean enable )
	{
		// A class without a row is left unchanged, so it stays enabled by default.
		getDbForUpdate().execSQL( "update " + getTableName() + " set logEnable=? where logClass=?", new String[] { enable ? "1" : "0", className } );
	}

	public Cursor getAll()
	{
		return query(new String[] { "id", "logClass", "logEnable" }, null, null, "logClass asc");
	}

	public boolean isExisted( String className )
	{
		// A class counts as present when queryLong on its matching row returns a value above zero.
		return queryLong(getDbForQuery(), "select * from " + getTableName() + " where logClass=?", new String[]{className}) > 0;
	}
}
