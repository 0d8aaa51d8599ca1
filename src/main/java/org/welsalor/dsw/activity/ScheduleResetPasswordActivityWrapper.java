/*
 * Tells the base password-reset flow whether the text occurs among schedules: the schedule search
 * must return a non-empty cursor. A null cursor counts as not included, and any cursor returned is
 * closed.
 */
package org.welsalor.dsw.activity;

import android.app.Activity;
import android.database.Cursor;

import org.welsalor.base.activity.common.ResetPasswordActivityWrapper;
import org.welsalor.dsw.dao.ScheduleDao;

public class ScheduleResetPasswordActivityWrapper extends ResetPasswordActivityWrapper {

	public ScheduleResetPasswordActivityWrapper( Activity activity ) {
		super( activity );
	}

	@Override
	protected boolean isTextIncluded( String text ) {
		Cursor cursor = ScheduleDao.me().getSchedules( text );
		boolean included = cursor != null && cursor.getCount() > 0;
		if ( cursor != null ) {
			cursor.close();
		}
		return included;
	}

}
