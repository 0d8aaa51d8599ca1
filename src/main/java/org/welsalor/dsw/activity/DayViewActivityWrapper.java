/*
 * Lists the schedules of one day, whose time in milliseconds arrives in the bundle under "_date_",
 * and titles the screen with that date and its weekday. The floating add button is attached to the
 * list view. It opens the day-schedule editor preset to that day and logs an "add_schedule" event
 * tagged "from" "day".
 */
package org.welsalor.dsw.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.Calendar;
import java.util.List;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.util.DateUtil;
import org.welsalor.dsw.R;
import org.welsalor.dsw.adapter.ScheduleListAdapter;
import org.welsalor.dsw.dao.ScheduleDao;

public class DayViewActivityWrapper extends BaseViewActivityWrapper {
	public DayViewActivityWrapper( Activity activity ) {
		super(activity);
	}

	@Override
	protected List getDataList() {
		return ScheduleDao.me().queryByDay(-1, bundle().getLong("_date_"));
	}

	@Override
	protected BaseAdapter createAdapter() {
		// The adapter is filled by its own getDataList call, so it holds the schedules of the
		// "_date_" day as queried when the adapter is created.
		return new ScheduleListAdapter(getActivity(), getDataList());
	}

	@Override
	public CharSequence getListEmptyMessage(){
		return getString(R.string.no_day_list);
	}

	@Override
	public void onPostCreate( Bundle savedInstanceState ) {
		super.onPostCreate(savedInstanceState);
		setTitle(DateUtil.getAutoDateDescWithWeek(getActivity(), bundle().getLong("_date_"), false));
		initFloatingActionButton(new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				requestAdd();
				ActivityHelper.me().logEvent("add_schedule", "from", "day");
			}
		});
		mFloatingActionButton.attachToListView( getListView( ) );
	}

	private void requestAdd() {
		Intent intent = new Intent(getActivity(), ActivityHelper.me().getDayScheduleEditActivityClass());
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(bundle().getLong("_date_"));
		// Only the hour is replaced, by the current hour; the date, minutes and seconds come from
		// the "_date_" value. For example, a stored midnight with the clock at 14:35 yields that
		// day at 14:00, which the editor receives under "_day_".
		c.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
		intent.putExtra("_day_", c.getTimeInMillis());
		startActivity(intent);
	}
}
