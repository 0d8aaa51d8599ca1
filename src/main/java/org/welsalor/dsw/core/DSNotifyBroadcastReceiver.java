/*
 * Specializes the base notification receiver for schedule reminders. It supplies the details
 * activity and the icon, and takes the ringtone and vibration choices from DSWConfig. It drops
 * type 3 reminders that are switched off or stale. After a type 3 notification for an item with an
 * alarm, it moves the item's start and end reminder times to the day of the next alarm occurrence
 * and reschedules it.
 */
package org.welsalor.dsw.core;

import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.Date;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.util.NotifyBroadcastReceiver;
import org.welsalor.dsw.R;
import org.welsalor.dsw.dao.ScheduleDao;
import org.welsalor.dsw.dao.ScheduleInfo;

public class DSNotifyBroadcastReceiver extends NotifyBroadcastReceiver
{
	@Override 
	protected Class getDetailsActivityClass()
	{
		return ActivityHelper.me().getScheduleDetailsActivityClass();
	}

	@Override
	protected int getIconNotify()
	{
		return R.drawable.icon_notify_ds;
	}

	@Override
	protected boolean isValid( long id, int type, Intent intent )
	{
		// Only type 3 notifications are checked against the stored schedule; every other type goes
		// straight to the base rule.
		if ( type == 3 )
		{
			ScheduleInfo info = ScheduleDao.me().getById( id );
			if ( info == null )
				return false;
			// drop reminders that were switched off or are more than ten minutes late
			String tag = intent.getStringExtra( "_tag_" );
			// Example: a START reminder due at 9:00 that arrives at 9:11 is 660000 ms late, which
			// is over the 600000 ms limit, so it is dropped.
			if ( "START".equalsIgnoreCase( tag ) && ( !info.remind || System.currentTimeMillis() - info.remindTime > 600000L ) )
				return false;
			if ( "END".equalsIgnoreCase( tag ) && ( !info.remindEnd || System.currentTimeMillis() - info.remindEndTime > 600000L ) )
				return false;
		}
		return super.isValid( id, type, intent );
	}

	@Override
	protected boolean enableRingtone( Intent intent )
	{
		return DSWConfig.me().isRemindRingtone();
	}

	@Override
	protected boolean enableVibrate( Intent intent )
	{
		return DSWConfig.me().isRemindVibrate();
	}

	@Override
	protected long getRingtoneId( Intent intent )
	{
		return DSWConfig.me().getRingtoneId();
	}

	@Override
	protected void onNotified( Context context, long id, int type )
	{
		super.onNotified( context, id, type );
		if ( type == 3 )
		{
			ScheduleInfo info = ScheduleDao.me().getById( id );
			if ( info != null && info.alarmId > 0 )
			{
				Date date = ActivityHelper.me().calcNextAlarmTime(
						info.alarmId, System.currentTimeMillis() );
				// The next alarm must lie in the future and, when repeatEndNextDay() is positive,
				// strictly before that value; a value of zero or less puts no end on the repeat.
				if ( date != null && date.getTime() > System.currentTimeMillis() && ( info.repeatEndNextDay() <= 0 || date.getTime() < info.repeatEndNextDay() ) )
				{
					// move both reminders to the day of the next alarm
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis( date.getTime() );
					Calendar c1 = Calendar.getInstance();
					c1.setTimeInMillis( info.remindTime );
					// Only the year and day of year are copied, so each reminder keeps its own
					// time of day; for example, a 9:30 reminder becomes 9:30 on the day of the
					// next alarm.
					c1.set( Calendar.YEAR, c.get( Calendar.YEAR ) );
					c1.set( Calendar.DAY_OF_YEAR, c.get( Calendar.DAY_OF_YEAR ) );
					info.remindTime = c1.getTimeInMillis();
					ScheduleDao.me().updateRemindTime( info.id, info.remindTime );

					c1.setTimeInMillis( info.remindEndTime );
					c1.set( Calendar.YEAR, c.get( Calendar.YEAR ) );
					c1.set( Calendar.DAY_OF_YEAR, c.get( Calendar.DAY_OF_YEAR ) );
					info.remindEndTime = c1.getTimeInMillis();
					ScheduleDao.me().updateRemindEndTime( info.id, info.remindEndTime );
					// Runs after both reminder times are stored and set on info, so the
					// rescheduled alarm uses the new times.
					DSWActivityHelper.me().updateScheduleAlarm( context, info );

				}
			}
		}
	}
}
