/*
 * Shows a swipeable month calendar for schedules inside a delegate-based activity. The activity
 * sets its layout, and its inner delegate builds a calendar fragment that opens on the current
 * month, uses the stored week-start setting, and is placed in the monthRecord container. On resume
 * and in the settings-changed handler, the delegate clears the fragment's extra data, redraws it,
 * and starts a background thread that loads the month's events.
 */
package org.welsalor.dsw.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import java.util.Calendar;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import org.welsalor.base.activity.base.ActivityDelegate;
import org.welsalor.base.activity.base.DelegateActivity;
import org.welsalor.base.util.DateUtil;
import org.welsalor.dsw.R;
import org.welsalor.dsw.SettingsChangedEvent;
import org.welsalor.dsw.core.Config;

public class ScheduleCalendarActivity extends DelegateActivity {
	public class MonthCalendarDelegate extends ActivityDelegate {
		/**
		 * Months are kept 1-based (January is 1), unlike Calendar.MONTH, which counts from 0.
		 */
		protected int currentMonth;
		protected int currentYear;
		CaldroidFragment caldroidFragment;

		public MonthCalendarDelegate(Activity owner) {
			super(owner);
		}

		final void refreshEvents() {
			// Extra data is cleared before the redraw so previously loaded events are dropped from
			// the view.
			caldroidFragment.setExtraData(null);
			caldroidFragment.refreshView();
			// the month's events are loaded off the UI thread
			new Thread(new CalendarEventsLoader(this)).start();
		}

		private void setupCalendar() {
			caldroidFragment = new ScheduleCaldroidFragment();
			Bundle args = new Bundle();
			Calendar cal = Calendar.getInstance();
			args.putInt("month", cal.get(Calendar.MONTH) + 1);
			args.putInt("year", cal.get(Calendar.YEAR));
			// If the week-first-day setting is absent, 0 is read, and DateUtil converts it to the
			// fragment's start-day value.
			args.putInt("startDayOfWeek", DateUtil
					.toStartDayOfWeek(Config.getInstance().getInt("setting_week_first_day", 0)));
			args.putBoolean("enableSwipe", true);
			args.putBoolean("sixWeeksInCalendar", true);
			caldroidFragment.setArguments(args);

			FragmentTransaction t = getSupportFragmentManager().beginTransaction();
			t.replace(R.id.monthRecord, caldroidFragment);
			t.commit();
			caldroidFragment.setCaldroidListener(caldroidListener);
		}

		private CaldroidListener caldroidListener = new ScheduleCalendarListener(this);

		@Override
		public void onResume() {
			refreshEvents();
			super.onResume();
		}

		@Override
		public void onCreate2(Bundle savedInstanceState) {
			super.onCreate2(savedInstanceState);
			Calendar cal = Calendar.getInstance();
			currentYear = cal.get(Calendar.YEAR);
			currentMonth = cal.get(Calendar.MONTH) + 1;
			setupCalendar();
			setTitleVisible(false);
		}

		public void onEventMainThread(SettingsChangedEvent event) {
			caldroidFragment.updateStartDayOfWeek(DateUtil
					.toStartDayOfWeek(Config.getInstance().getInt("setting_week_first_day", 0)));
			// A fresh adapter is set so the weekday header follows the new start day.
			caldroidFragment.getWeekdayGridView().setAdapter(caldroidFragment.getNewWeekdayAdapter());
			refreshEvents();
		}

	}

	@Override
	protected ActivityDelegate createDelegate() {
		return new MonthCalendarDelegate(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_month_calendar);
	}
}
