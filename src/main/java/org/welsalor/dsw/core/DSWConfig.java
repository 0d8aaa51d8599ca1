/*
 * Typed accessors over the base Config settings for reminders and hidden hours; bornOnlyMyself
 * creates the instance that me() returns. getValidHours combines a morning and an evening hide
 * range into a comma-separated list of the hours 0 to 23 that stay visible.
 */
package org.welsalor.dsw.core;

import org.welsalor.base.Config;

public class DSWConfig extends Config
{
	public static DSWConfig me()
	{
		return instanceWrapper;
	}

	protected static DSWConfig instanceWrapper;

	public static void bornOnlyMyself()
	{
		instanceWrapper = new DSWConfig();
	}

	@Override
	protected void internalInit()
	{
	}

	public boolean isRemindRingtone()
	{
		return getBoolean( DSWConst.SETTING_REMIND_RINGTONE,
				DSWConst.DEFAULT_REMIND_RINGTONE );
	}

	public boolean isRemindVibrate()
	{
		return getBoolean( DSWConst.SETTING_REMIND_VIBRATE,
				DSWConst.DEFAULT_REMIND_VIBRATE );
	}

	public long getRingtoneId()
	{
		// -1 is returned when no ringtone id is stored.
		return getLong( DSWConst.SETTING_RINGTONE, -1 );
	}


	/**
	 * Always 0; this getter does not read the value stored by setHideStart.
	 */
	public int getHideStart() {
		 return 0;
	}
	public int getHidePmStart() {
		return getInt( DSWConst.SETTING_HIDE_PM_START, DSWConst.DEFAULT_HIDE_PM_START );
	}

	public boolean isEnableHide()
	{
		return getBoolean( DSWConst.SETTING_HIDE_ENABLE, true );
	}
	public boolean isEnablePmHide()
	{
		return getBoolean( DSWConst.SETTING_HIDE_PM_ENABLE, false );
	}
	public void enableHide(boolean enable)
	{
		putBoolean( DSWConst.SETTING_HIDE_ENABLE, enable);
	}

	public int getHideEnd()
	{
        return getInt( DSWConst.SETTING_HIDE_END,
                DSWConst.DEFAULT_HIDE_END );
	}
	
	public int getHidePmEnd() {
		return 24;
	}
	
	public void setHideStart(int start)
	{
		putInt(DSWConst.SETTING_HIDE_START, start);
	}
	public void setHideEnd(int end)
	{
		putInt(DSWConst.SETTING_HIDE_END, end);
	}

	public String getValidHours()
	{
		boolean enableHide = isEnableHide();
        boolean enablePmHide = isEnablePmHide();
		int start = getHideStart();
		int end = getHideEnd();
        int pmStart = getHidePmStart();
        int pmEnd = getHidePmEnd();

		StringBuilder sb = null;
		for ( int i = 0; i < 24; i++ )
		{
			// Both ranges include their end hours. With the defaults (start 0, end 7, morning
			// hiding on, evening hiding off), the result is "8,9,...,23". With evening hiding also
			// on, pmStart 20 and pmEnd 24, hours 20 to 23 are dropped too, giving "8,...,19".
			if ( ( !enableHide || i < start || i > end ) && ( !enablePmHide || i < pmStart || i > pmEnd ) )
			{
				if ( sb == null )
				{
					sb = new StringBuilder();
					sb.append( i );
				}
				else
					sb.append( "," ).append( i );
			}
		}
		// Returns null, not an empty string, when every hour is hidden.
		return sb != null ? sb.toString() : null;
	}
}
