/*
 * Shows schedules in a scrollable multi-day WeekView and sends its taps, long presses, scrolls and
 * month loads to schedule screens and context menus. onPostCreate sets up the view, its date and
 * time formatting, and all listeners. The view then calls onMonthChange to pull each month's
 * schedules from ScheduleDao and turn them into colored events. Settings such as visible days,
 * hour height, font size and lunar text live in Config and are reapplied when the matching bus
 * events arrive.
 */
package org.welsalor.dsw.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;

import com.alamkanak.weekview.DateTimeInterpreter;
import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.shehabic.droppy.DroppyClickCallbackInterface;
import com.shehabic.droppy.DroppyMenuPopup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.BaseConst;
import org.welsalor.base.Config;
import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.base.event.SyncFinishEvent;
import org.welsalor.base.util.DateUtil;
import org.welsalor.base.util.Utils;
import org.welsalor.base.util.lunar.LunarCalendar;
import org.welsalor.dsw.R;
import org.welsalor.dsw.core.DSWActivityHelper;
import org.welsalor.dsw.core.DSWConfig;
import org.welsalor.dsw.core.HideHoursEvent;
import org.welsalor.dsw.core.ShowDaysChangedEvent;
import org.welsalor.dsw.core.ShowLunarDayChangedEvent;
import org.welsalor.dsw.dao.ScheduleDao;
import org.welsalor.dsw.dao.ScheduleInfo;
import org.welsalor.dsw.util.DSUtils;

public class WeekViewActivityWrapper extends ActivityWrapper implements WeekView.EventClickListener,
	MonthLoader.MonthChangeListener, WeekView.ScrollListener, WeekView.EmptyViewClickListener,
	DroppyClickCallbackInterface, WeekView.EventLongPressListener {

	private WeekView mWeekView;
	/**
	 * Year and month of the last onMonthChange call; the sync handler reloads alarms for that
	 * month.
	 */
	private int mYear;
	/**
	 * Set by onEventLongPress and read by popupMenu and onClickContextMenu, so menu clicks act on
	 * the last long-pressed schedule.
	 */
	private ScheduleInfo mCurrentSelectedSchedule;
	private int mMonth;

	public WeekViewActivityWrapper(Activity act) {
		super(act);
	}

	@Override
	protected void onClickContextMenu(int id) {
		// Passes the chosen menu id with the selected schedule's id; DSWActivityHelper decides
		// what the id does.
		DSWActivityHelper.me().handleMenuClick(getActivity(), id, mCurrentSelectedSchedule.id);
	}

	private void requestAdd() {
        startActivity(ActivityHelper.me().getDayScheduleEditActivityClass());

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onEventMainThread(HideHoursEvent event) {
		// Reapplies the visible hour range and redraws so events are laid out against it.
		mWeekView.setValidHours(DSWConfig.me().getValidHours());
		refresh();
	}
	public void onEventMainThread(ShowLunarDayChangedEvent event) {
		mWeekView.setShowLunarDay(Config.me().isShowLunar());
	}
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mWeekView = (WeekView) findViewById(R.id.weekView);
        // Restores the hour height that onStop saved, falling back to 10 on first run.
        mWeekView.setHourHeight(Config.me().getInt("ds_hour_height", 10));
		mWeekView.setValidHours(DSWConfig.me().getValidHours());
		mWeekView.setOnEventClickListener(this);
		mWeekView.setMonthChangeListener(this);
		mWeekView.setEventLongPressListener(this);
		mWeekView.setEmptyViewClickListener(this);
		mWeekView.setScrollListener(this);
		mWeekView.setShowLunarDay(Config.me().isShowLunar());
        mWeekView.setDateTimeInterpreter(new DateTimeInterpreter() {
            @Override
            public String interpretDate(Calendar date) {
                try {
                    // In an English locale this gives a header such as "MON 3/04" after
                    // upper-casing. A formatting failure yields an empty header instead of an
                    // exception during drawing.
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE M/dd", Locale.getDefault());

                    return sdf.format(date.getTime()).toUpperCase();
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

			@Override
			public String interpretSubDate(Calendar date) {

				// Second header line under each date carries the lunar text.
				return LunarCalendar.getLunarText(date);
			}

			@Override
            public String interpretTime(int hour) {
                // Only the hour reaches the label: today's date with minutes set to zero.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, 0);

				return hourString(calendar.getTimeInMillis());
            }

			@Override
			public boolean isHoliday(Calendar date) {
				// Google Play builds never mark holidays. Otherwise checks run in priority order:
				// a day marked as a workday is never a holiday, even on a weekend. After that, a
				// holiday, rest day or weekend marks it.
				if (ActivityHelper.me().forGooglePlay()) {
					return false;
				} else {
					if (Config.me().isWorkday(date.getTimeInMillis()))
						return false;
					if (Config.me().isHoliday(date.getTimeInMillis()))
						return true;
					if (Config.me().isRestday(date.getTimeInMillis()))
						return true;
					if (Config.me().isWeekend(date.getTimeInMillis()))
						return true;
					return false;
				}
			}

            private String hourString(long timeInMillis) {
				String pattern = "HH:mm";
				// Hour 14 gives "14:00"; in English with the system 12-hour setting the pattern
				// "hh a" gives "02 PM".
				if (Config.me().isEnLanguage() && !DateFormat.is24HourFormat(Config.me().getAppContext()) ) {
					pattern = "hh a";
				}
                return DateUtil.dateToString(timeInMillis, pattern);
            }
        });
		view(R.id.today).clickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWeekView.goToToday();
			}
		});

		initFloatingActionButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestAdd();
				ActivityHelper.me().logEvent("add_schedule", "from", "menu");
			}
		});
		// Applies the stored visible-day count and its header size before the first draw.
		onShowDaysChanged();

		// Scrolls vertically to the current hour now, then mHandler runs goToToday 100 ms later,
		// after onPostCreate has returned.
		mWeekView.goToHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mWeekView.goToToday();
			}
		}, 100);
    }

	protected void onShowDaysChanged() {
		// Maps day count to header text size: 1 or 2 gives 14, 3 gives 12, 5 gives 10, 7 gives 8.
		// Any other stored count keeps the current size; the default count is 3.
		int showDays = Config.me().getInt("ds_show_days", 3);
		mWeekView.setNumberOfVisibleDays(showDays);
		if (showDays == 1 || showDays == 2)
			mWeekView.setHeaderTextSize(14);
		else if (showDays == 3)
			mWeekView.setHeaderTextSize(12);
		else if (showDays == 5)
			mWeekView.setHeaderTextSize(10);
		else if (showDays == 7)
			mWeekView.setHeaderTextSize(8);
	}

	@Override
	public void onEventClick(final WeekViewEvent event, RectF eventRect) {
		// The event id is the schedule id. If that schedule no longer exists, the tap does
		// nothing.
		ScheduleInfo schedule = ScheduleDao.me().getById(event.getId());
		if (schedule == null)
			return;
		Intent intent = new Intent(getActivity(), ActivityHelper.me().getScheduleDetailsActivityClass());
		intent.putExtra("_id_", schedule.id);
		startActivity(intent);
	}

	@Override
	public void onEventMainThread(SyncFinishEvent event) {
		// Alarm setup runs off the main thread for the month last loaded by onMonthChange, then
		// requireRefresh asks for a redraw.
		new Thread(new Runnable() {
			@Override
			public void run() {
				DSWActivityHelper.me().initAlarmedSchedules(mYear, mMonth);
				requireRefresh();
			}
		}).start();
	}


	@Override
	public void onActionBarItemClicked(int id) {
		super.onActionBarItemClicked(id);
		// Action bar ids: 0 opens the date picker, 2 the quick-settings dialog, 1 the search
		// screen.
		if ( id == 0) {
			ActivityHelper.me().showDatePicker(getActivity(), R.string.jump_to_date, new ActivityHelper.onDateSelectedListener() {
				@Override
				public void onDateSelected(Calendar day, boolean isStart) {
					mWeekView.goToDate(day);
				}
			}, false);
		} else if ( id == 2) {
			List<QuickSettingsItem> items = new LinkedList<QuickSettingsItem>();
			items.add(new QuickSettingsItem("setting_font_size", R.string.font_size, QuickSettingsItem.TYPE_FONT_SIZE, 12));
			// Items 1 and 2 are matched by id in onClick and onInputShow below; the other items
			// carry setting keys.
			items.add(QuickSettingsItem.labelValueIntoItem(1, R.string.hide_hours));
			items.add(QuickSettingsItem.labelValueIntoItem(2, R.string.set_show_days));
			items.add(new QuickSettingsItem("setting_hide_holiday_background", R.string.hide_holiday_background, QuickSettingsItem.TYPE_TOGGLE, false));
			// The lunar toggle is offered only when the app language is not English.
			if ( !Config.me().isEnLanguage() ) {
				items.add(new QuickSettingsItem("setting_show_lunar", R.string.show_lunar, QuickSettingsItem.TYPE_TOGGLE, true));
			}
			showQuickSettingsDialog(R.string.week_view_settings, items, new QuickSettingsListener() {
				@Override
				public void onClick(final QuickSettingsItem item) {
					super.onClick(item);
					if( item.id == 1) {
						startActivity(ActivityHelper.me().getHideHoursSettingActivityClass());
					} else if ( item.id == 2 ) {
						final String[] days = new String[] {"1", "2", "3", "5","7"};
						ActivityHelper.me().showItemsDialog(getActivity(), R.string.show_days, days, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// which indexes days, so which 3 stores 5. The posted
								// ShowDaysChangedEvent makes the handler below apply it, while the
								// label updates at once.
								int showDays = Integer.valueOf(days[which]);
								Config.me().putInt("ds_show_days", showDays);
								ActivityHelper.me().postEvent(new ShowDaysChangedEvent());
								item.inputView.setInputValue(showDays + getString(R.string.show_days_label));
							}
						});

					}
				}
				@Override
				public void onInputShow(QuickSettingsItem item) {
					super.onInputShow(item);
					if ( item.id == 1 ) {
						item.inputView.setInputValue(DSUtils.getHideHoursLabel(getApplicationContext()));
					} else if ( item.id == 2) {
						int showDays = Config.me().getInt("ds_show_days", 3);
						item.inputView.setInputValue(showDays + getString(R.string.show_days_label));
					}
				}
				@Override
				public boolean onChange(QuickSettingsItem item) {
					// The lunar toggle posts ShowLunarDayChangedEvent so the view switches
					// immediately and reports the change as handled; other items use the default
					// handling.
					if ( item.key == "setting_show_lunar"){
						ActivityHelper.me().postEvent(new ShowLunarDayChangedEvent());
						return true;
					} else {
						return super.onChange(item);
					}
				}
			});
		} else if ( id == 1 ) {
			startActivity(ActivityHelper.me().getSearchViewActivityClass());
		}
	}

    @Override
    public List<? extends WeekViewEvent> onMonthChange(int newYear, final int newMonth) {
		mYear = newYear;
		mMonth = newMonth;
		List<WeekViewEvent> datas = new ArrayList<WeekViewEvent>();
		// With hide-finished on, the query gets 0 instead of -1 as its finished filter.
		boolean hideFinished = DSWConfig.me().getBoolean("setting_calednar_hide_finished", false);
		int finished = -1;
		if ( hideFinished ) {
			finished = 0;
		}
		List<ScheduleInfo> schedules = ScheduleDao.me().getByYearMonth(newYear, newMonth, finished, false);
		// A new background thread initializes alarms for each loaded month so the view's load is
		// not held up.
		new Thread(new Runnable() {
			@Override
			public void run() {
				DSWActivityHelper.me().initAlarmedSchedules(newYear, newMonth);
			}
		}).start();

		Calendar start;
		Calendar end;
		for (int i=0; i<schedules.size(); i++) {
			final ScheduleInfo schedule = schedules.get(i);
			String title = Utils.combineWithId(schedule.title, schedule.id);
			start = DateUtil.fromTimeMills(schedule.startTime);
			end =  DateUtil.fromTimeMills(schedule.endTime);
			// an event ending at midnight of a later day is clipped to the end of its start day
			if ( end.get(Calendar.DAY_OF_YEAR) != start.get(Calendar.DAY_OF_YEAR) ) {
				if (end.get(Calendar.HOUR_OF_DAY) == 0 && end.get(Calendar.MINUTE) == 0) {
					// The year is copied too. A Dec 31 22:00 event ending Jan 1 00:00 then ends
					// Dec 31 23:59:59, not Jan 1's year with Dec 31's day number.
					end.set(Calendar.YEAR, start.get(Calendar.YEAR));
					end.set(Calendar.DAY_OF_YEAR, start.get(Calendar.DAY_OF_YEAR));
					end.set(Calendar.HOUR_OF_DAY, 23);
					end.set(Calendar.MINUTE, 59);
					end.set(Calendar.SECOND, 59);
				}
			}
			WeekViewEvent event = new WeekViewEvent(schedule.id, title, null, start, end, schedule.finished);
			// A color from 0 to COLOR_DEF.length - 1 is a palette index, so 2 uses COLOR_DEF[2];
			// any other value, such as a negative ARGB int, is used as the color itself.
			if ( schedule.color >= 0 && schedule.color < BaseConst.COLOR_DEF.length )
				event.setColor(BaseConst.COLOR_DEF[schedule.color]);
			else
				event.setColor(schedule.color);
            event.setFontColor(schedule.fontColor);
			datas.add(event);
		}
		return datas;
    }

	@Override
	public void onStop() {
		super.onStop();
		// Saves the current, possibly zoomed, hour height so the next onPostCreate restores it.
		Config.me().putInt("ds_hour_height", mWeekView.getHourHeight());
	}

	private void popupMenu(RectF eventRect, View view) {
		// No menu when the long-pressed schedule was not found. The popup anchors to the event
		// rectangle when given, otherwise to the view.
		if ( mCurrentSelectedSchedule == null )
			return;
		DroppyMenuPopup.Builder menu = null;
		if ( eventRect != null )
			menu = contextMenuBuilder(eventRect);
		else
			menu = contextMenuBuilder(view);

		DSWActivityHelper.me().handleMenuBuilder(this, menu, mCurrentSelectedSchedule);
		showContextMenu(menu);
	}

	@Override
	public void onEventLongPress(WeekViewEvent event, RectF eventRect) {
		mCurrentSelectedSchedule = ScheduleDao.me().getById(event.getId());
		popupMenu(eventRect, null);
	}

	@Override
	public void refresh() {
		// Reads font size and holiday background from the same keys the quick-settings items use,
		// then notifyDatasetChanged reloads the events.
		mWeekView.setEventTextSize(Config.me().getInt("setting_font_size", 12));
		mWeekView.hideHolidayBackground(Config.me().getBoolean("setting_hide_holiday_background", false));
		mWeekView.notifyDatasetChanged();
		super.refresh();
	}

	@Override
	public void onFirstVisibleDayChanged(Calendar newFirstVisibleDay, Calendar oldFirstVisibleDay) {
		if ( newFirstVisibleDay == null || oldFirstVisibleDay == null )
			return;
		// The today button hides when now lies strictly after the first visible day and before it
		// plus showDays days. First day Monday 00:00 with 3 days gives end Thursday 00:00: Tuesday
		// noon hides the button, Thursday shows it.
		int showDays = Config.me().getInt("ds_show_days", 3);
		Calendar now = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		end.setTimeInMillis(newFirstVisibleDay.getTimeInMillis());
		end.add(Calendar.DATE, showDays);
		boolean todayInView = now.after(newFirstVisibleDay) && now.before(end);
		int visibility = View.VISIBLE;
		if ( todayInView )
			visibility = View.GONE;
		view(R.id.today).visibility(visibility);
	}

	public void onEventMainThread(ShowDaysChangedEvent event) {
		int showDays = Config.me().getInt("ds_show_days", 3);
		mWeekView.setNumberOfVisibleDays(showDays);
		if ( showDays == 1 || showDays == 2 )
			mWeekView.setHeaderTextSize(14);
		else if ( showDays == 3 )
			mWeekView.setHeaderTextSize(12);
		else if ( showDays == 5 )
			mWeekView.setHeaderTextSize(10);
		else if ( showDays == 7 )
			mWeekView.setHeaderTextSize(8);
	}
	@Override
	public void onScrolled() {
		// Any scroll hides the floating add button.
		hideFloatingActionBar();
	}

	@Override
	public void onEmptyViewClicked(Calendar time) {
		Intent intent = new Intent(getActivity(), ActivityHelper.me().getDayScheduleEditActivityClass());
		// The tapped slot's time goes as "_day_" in milliseconds to the schedule editor.
		intent.putExtra("_day_", time.getTimeInMillis());
		startActivity(intent);
		ActivityHelper.me().logEvent("add_schedule", "from", "view");
	}
}
