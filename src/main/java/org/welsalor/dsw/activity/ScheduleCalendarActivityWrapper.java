/*
 * Drives the month calendar screen: it builds a ScheduleCaldroidFragment on the current month,
 * then loads each day's schedules for the month being shown on a background thread. The loaded map
 * becomes the fragment's extra data for the adapter to draw. mYear and mMonth hold the month on
 * display (1-based, as Caldroid uses). Paging, sync and settings events all pass through
 * updateMonthRecord, which reads those fields. Tapping a day opens the day view, and the action
 * bar opens search or a quick-settings dialog whose changes are sent back as events.
 */
package org.welsalor.dsw.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.Config;
import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.base.event.SyncFinishEvent;
import org.welsalor.base.util.DateUtil;
import org.welsalor.dsw.R;
import org.welsalor.dsw.UpdateCalendarEvent;
import org.welsalor.dsw.core.DSWActivityHelper;
import org.welsalor.dsw.core.DSWConfig;
import org.welsalor.dsw.core.ShowLunarDayChangedEvent;
import org.welsalor.dsw.dao.ScheduleDao;
import org.welsalor.dsw.dao.ScheduleInfo;

public class ScheduleCalendarActivityWrapper extends ActivityWrapper {
	private CaldroidFragment mCaldroidFragment;
	/**
	 * Written on the UI thread; the background loaders compare against it to tell whether their
	 * result is still wanted.
	 */
	protected int mYear;
	/**
	 * 1-based, so January is 1; converted with month - 1 wherever java.util.Calendar is used.
	 */
	protected int mMonth;
	private CaldroidListener mCaldroidListener = new CaldroidListener() {
		@Override
		public void onSelectDate(Date date, View view) {
			Intent intent = new Intent(getApplicationContext(), ActivityHelper.me().getDayViewActivityClass());
			// The day view receives the tapped day as epoch milliseconds under "_date_".
			intent.putExtra("_date_", date.getTime());
			startActivity(intent);
		}

		@Override
		public void onChangeMonth(int month, int year) {
			// Caldroid reports a 1-based month, so it is stored as given; the fields must be
			// updated before updateMonthRecord, which copies them.
			mMonth = month;
			mYear = year;
			updateMonthRecord();

			// Alarmed schedules are set up off the UI thread; the thread reads mYear and mMonth
			// when it runs, not when it is started.
			new Thread(new Runnable() {
				@Override
				public void run() {
					DSWActivityHelper.me().initAlarmedSchedules(mYear, mMonth);
				}
			}).start();

		}
	};
	
	public ScheduleCalendarActivityWrapper(Activity activity) {
		super(activity);
	}
	
	@Override
	public void onActionBarItemClicked(int itemId) {
		super.onActionBarItemClicked(itemId);
		// Item 0 opens search; any other item id opens the view settings dialog.
		if (itemId == 0) {
			startActivity(ActivityHelper.me().getSearchViewActivityClass());
		} else {
			List<QuickSettingsItem> items = new LinkedList<QuickSettingsItem>();
			items.add(new QuickSettingsItem("setting_calednar_hide_finished"
					, R.string.calendar_hide_finished
					, QuickSettingsItem.TYPE_TOGGLE
					, false));
			items.add(QuickSettingsItem.arraySingleSelectItem("setting_week_first_day"
					, R.string.week_first_day
					, R.array.weeks, 0));
			items.add(new QuickSettingsItem("setting_calendar_divide"
					, R.string.calendar_divide
					, QuickSettingsItem.TYPE_TOGGLE
					, true)
			.setTips(R.string.calendar_divide_tips));
			// The lunar toggle is offered only when the language is not English.
			if (!Config.me().isEnLanguage()) {
				items.add(new QuickSettingsItem("setting_show_lunar"
						, R.string.show_lunar
						, QuickSettingsItem.TYPE_TOGGLE
						, true));
			}

			showQuickSettingsDialog(R.string.calendar_view_settings, items
					, new QuickSettingsListener() {
						@Override
						public boolean onChange(QuickSettingsItem item) {
							// Week start and lunar changes post an event so the screen redraws,
							// and report the change as handled; every other key falls back to the
							// default handling.
							if (item.key == "setting_week_first_day") {
								ActivityHelper.me().postEvent(new UpdateCalendarEvent());
								return true;
							} else if (item.key == "setting_show_lunar") {
								ActivityHelper.me().postEvent(new ShowLunarDayChangedEvent());
								return true;
							}
							return super.onChange(item);
						}
					});
		}
	}


	/**
	 * After a sync, alarmed schedules are reloaded for the month being shown, then shown.
	 */
	@Override
	public void onEventMainThread(SyncFinishEvent ev) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				DSWActivityHelper.me().initAlarmedSchedules(mYear, mMonth);
				requireRefresh();
			}
		}).start();
	}

	public void onEventMainThread(UpdateCalendarEvent ev) {
		// The stored index is mapped by DateUtil.getWeekByIndex to a start day, and the weekday
		// header gets a new adapter so it follows the new order before the month is reloaded.
		mCaldroidFragment.updateStartDayOfWeek(
				DateUtil.getWeekByIndex(
						DSWConfig.me().getInt("setting_week_first_day", 0)));
		mCaldroidFragment.getWeekdayGridView().setAdapter(mCaldroidFragment.getNewWeekdayAdapter());
		updateMonthRecord();
	}

	private void updateMonthRecord() {
		// The old month's schedule marks are cleared at once, so a month just paged to never shows
		// another month's data while its load runs.
		mCaldroidFragment.setExtraData(null);
		mCaldroidFragment.refreshView();
		// The month is copied into finals so the thread queries a fixed month and can later check
		// whether it is still the one on display.
		final int year = mYear;
		final int month = mMonth;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Keys are made by DateUtil.dateStringDao from each day's time; the values are
				// that day's schedules.
				final HashMap<String, Object> extraData = new LinkedHashMap<>();
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, year);
				cal.set(Calendar.MONTH, month - 1);
				cal.set(Calendar.DAY_OF_MONTH, 1);
				int currentMonth = month - 1;
				// Taken after the date is moved to day 1 of the target month, so it is that
				// month's length, e.g. 28 for month 2 in a non-leap year.
				final int actualMaximum = cal.getActualMaximum(Calendar.DATE);
				
				boolean hideFinishd = DSWConfig.me().getBoolean("setting_calednar_hide_finished", false);
				// A state of -1 queries all schedules. A state of 0 is used when finished
				// ones are hidden.
				int state = -1;
				if (hideFinishd) {
					state = 0;
				}
				for (int i = 0; i < actualMaximum; i ++) {
					cal.set(Calendar.DATE, i + 1);
					// Skips any day whose date has rolled into another month.
					if (currentMonth != cal.get(Calendar.MONTH)) {
						continue;
					}
					
					// One query per day, so a 31-day month makes 31 queries.
					List<ScheduleInfo> schedules = ScheduleDao.me().queryByDay(state, cal.getTimeInMillis());
					
					extraData.put(DateUtil.dateStringDao(cal.getTimeInMillis()), schedules);
				}
				// The data is set and drawn on the UI thread, and only while its month is shown: a
				// load for a month paged past is dropped.
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (year == mYear && month == mMonth) {
							mCaldroidFragment.setExtraData(extraData);
							mCaldroidFragment.refreshView();
						}
					}
				});
		
			}
		}).start();
	}
	
	public void onEventMainThread(ShowLunarDayChangedEvent ev) {
		// Redraws via refresh, which reloads the month's records before the base refresh.
		refresh();
	}
	
	private void setupMonthRecord() {
		// Called once from onPostCreate; event handlers use mCaldroidFragment and expect it to be
		// set by then.
		mCaldroidFragment = new ScheduleCaldroidFragment();

		Bundle bundle = new Bundle();

		Calendar cal = Calendar.getInstance();
		// Caldroid's months are 1-based while Calendar.MONTH is 0-based, hence the + 1.
		bundle.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
		bundle.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
		bundle.putInt(
				CaldroidFragment.START_DAY_OF_WEEK,
				DateUtil.getWeekByIndex(DSWConfig.me().getInt("setting_week_first_day", 0)));
		bundle.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
		bundle.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
		mCaldroidFragment.setArguments(bundle);
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.monthRecord, mCaldroidFragment);
		t.commit();

		// Without the listener, taps and month changes would not reach this wrapper and the data
		// would never load.
		mCaldroidFragment.setCaldroidListener(mCaldroidListener);
	}
	

	@Override
	public void refresh() {
		updateMonthRecord();
		super.refresh();
	}

	@Override
	public void onPostCreate(Bundle bundle) {
		super.onPostCreate(bundle);
		Calendar cal = Calendar.getInstance();
		// Both fields are set to the current month before the fragment is built, so the first load
		// matches the month shown.
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH) + 1;
		setupMonthRecord();
	}

}
