/*
 * Main calendar screen. onCreate shows the schedule_month_calendar layout in the action-bar
 * content area and adds Search and More items. createWrapper returns a
 * ScheduleCalendarActivityWrapper.
 */
package org.welsalor.ds.activity;

import android.os.Bundle;

import greendroid.widget.ActionBarItem.Type;

import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.ds.R;
import org.welsalor.dsw.activity.ScheduleCalendarActivityWrapper;
import org.welsalor.gdbase.activity.BaseGDActivity;

public class ScheduleCalendarActivity extends BaseGDActivity {

	@Override
	protected ActivityWrapper createWrapper() {
		return new ScheduleCalendarActivityWrapper(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.schedule_month_calendar);
        addActionBarItem(Type.Search);
        addActionBarItem(Type.More);
	}

	/**
	 * Returns true in every case.
	 */
	@Override
	public boolean isMainPoint() {
		return true;
	}
}
