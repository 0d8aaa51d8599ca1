/*
 * Application-wide helper for the schedule module, created by born() and reached through me(),
 * which returns null until born() runs. It keeps an ongoing notification showing the next schedule
 * and sets an alarm to refresh it once that schedule ends. It also sets up reminder alarms and
 * expands repeating schedules into stored per-month occurrences, recording in local config which
 * schedule and month pairs are done so later calls skip them. It also builds and handles the
 * schedule context menu: finish, copy or move, share, and several kinds of delete, mostly through
 * dialogs whose callbacks call ScheduleDao.
 */
package org.welsalor.dsw.core;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RemoteViews;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.shehabic.droppy.DroppyMenuPopup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.BaseConst;
import org.welsalor.base.Config;
import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.base.dao.AlarmDao;
import org.welsalor.base.dao.TagItemsDao;
import org.welsalor.base.http.sync.SyncHandler;
import org.welsalor.base.http.sync.SyncManager;
import org.welsalor.base.input.ArraySingleSelectInput;
import org.welsalor.base.input.DateTimeInput;
import org.welsalor.base.offer.NeedOffersListener;
import org.welsalor.base.offer.NeedOffersManager;
import org.welsalor.base.other.BaseWidgetUpdater;
import org.welsalor.base.other.NotificationParams;
import org.welsalor.base.util.DateUtil;
import org.welsalor.base.util.DisplayUtil;
import org.welsalor.base.util.SyncUtil;
import org.welsalor.base.util.Utils;
import org.welsalor.base.viewbuilder.BaseViewBuilder;
import org.welsalor.base.viewbuilder.VB;
import org.welsalor.base.viewbuilder.VC;
import org.welsalor.dsw.R;
import org.welsalor.dsw.dao.DSBaseDao;
import org.welsalor.dsw.dao.ScheduleDao;
import org.welsalor.dsw.dao.ScheduleInfo;
import org.welsalor.dsw.util.ScheduleDateTimeInfo;
import org.welsalor.dsw.util.ScheduleWidgetUpdateService;
import org.welsalor.dsw.util.ScheduleWidgetUpdater;
import org.welsalor.dsw.util.UpdateNotificationReceiver;

public class DSWActivityHelper extends ActivityHelper {

	/**
	 * Assigned only in born(). Every caller of me() depends on born() having run first.
	 */
	protected static DSWActivityHelper instanceWrapper;
	/**
	 * Menu item ids 30 to 38. handleMenuBuilder passes them to addContextMenu and handleMenuClick
	 * matches on them, so each value must stay unique.
	 */
	public static final int MENU_COPY_TODAY = 30;
	public static final int MENU_COPY_NEXT_DAY = 31;
	public static final int MENU_DELETE = 32;
	public static final int MENU_SYNC_WORK = 33;
	public static final int MENU_COPY_TO_DATE = 34;
	public static final int MENU_FINISH = 35;
	public static final int MENU_SHARE = 36;
	public static final int MENU_CONDITION_DELETE = 37;
	public static final int MENU_DELETE_SAME_TITLE = 38;

	public static DSWActivityHelper me() {
		return instanceWrapper;
	}

	public static void born() {
		instanceWrapper = new DSWActivityHelper();
	}

	@Override
	protected void onAfterDataModified() {
		super.onAfterDataModified();
		if(Config.me().getBoolean("setting_persist_notification", false)) {
			updateNotification();
		}
	}
	
	@Override
	public void onAppLoaded() {
		super.onAppLoaded();
		
		if(Config.me().getBoolean("setting_persist_notification", false)) {
			updateNotification();
		}
		
		// Each one-off setup step is tied to its own condition key, so the tag defaults and the
		// sync data repair are tracked separately.
		execUnderCondition(new Executor() {

			@Override
			public void execute() {
				DSBaseDao.me().initTagDefault(mAppContext);
			}
		}, new Condition("ds_tag_init"));
		
		execUnderCondition(new Executor() {
			
			@Override
			public void execute() {
				ScheduleDao.me().fixSyncMeData();				
			}
		}, new Condition("ds_sync_me_fixed"));
	}

	@Override
	public int getPersistNotifyId() {
		return 10006;
	}

	@Override
	public int getIconNotify() {
		return R.drawable.icon_notify_ds;
	}

	@Override
	public BaseWidgetUpdater getWidgetUpdater() {
		return new ScheduleWidgetUpdater();
	}

	@Override
	public Class getWidgetUpdateServiceClass() {
		return ScheduleWidgetUpdateService.class;
	}

	/**
	 * With the today setting on, only a schedule later today counts. Otherwise the next upcoming
	 * one is used. The defaults below (no-schedule text, tips title, light blue, id -1) remain
	 * when nothing is found, and that id -1 is what the tap intent carries.
	 */
	public void updateNotification() {
		ScheduleInfo next;
		boolean today = Config.me().getBoolean("setting_persist_notification_TODAY", false);
		if(today) {
			next = ScheduleDao.me().getTodayNextSchedule();
		} else {
			next = ScheduleDao.me().getNextSchedule();
		}
		String time = ctx().getString(today ? R.string.no_today_schedule : R.string.no_next_schedule);
		String title = ctx().getString(R.string.new_schedule_tips);
		int color = ctx().getResources().getColor(R.color.blue_light);
		String result = title;
		long id = -1;
		if (next != null) {
			time = DateUtil.timeString(next.startTime) + " - " + DateUtil.timeString(next.endTime);
			title = next.title;
			result = DateUtil.timeString(next.startTime) + " - " + DateUtil.timeString(next.endTime) + " "
							+ title;
			id = next.id;
			// A color from 0 up to the palette size minus one is a palette index; anything else is
			// used as a raw ARGB value. For example, 2 maps to COLOR_DEF[2], while an opaque color
			// such as 0xFF2196F3 is negative as an int and passes straight through.
			if (next.color >= 0 && next.color < BaseConst.COLOR_DEF.length) {
				color = BaseConst.COLOR_DEF[next.color];
			} else {
				color = next.color;
			}

			// For a schedule on another day, its date with the weekday is put in front of both the
			// time line and the ticker text, so the user can tell it is not today's.
			if(!DateUtil.isSameDay(next.startTime, System.currentTimeMillis())) {
				String date = DateUtil.getAutoDateDescWithWeek(ctx(), next.day, false);
				time = date + " " + time;
				result = date + " " + result;
			}
		}

		RemoteViews views = new RemoteViews(ctx().getPackageName(), R.layout.schedule_notify);
		views.setTextViewText(R.id.time, time);
		views.setTextViewText(R.id.title, title);
		if (next != null && !Utils.isTextEmpty(next.comment)) {
			views.setTextViewText(R.id.comment, next.comment);
			views.setViewVisibility(R.id.comment, View.VISIBLE);
		} else {
			views.setViewVisibility(R.id.comment, View.GONE);
		}
		// The layout's text colors are replaced with white so the text stays readable on a dark
		// notification background.
		if(DisplayUtil.isDarkThemeEnabled(ctx())) {
			views.setTextColor(R.id.time, Color.WHITE);
			views.setTextColor(R.id.title, Color.WHITE);
			views.setTextColor(R.id.comment, Color.WHITE);
		}
		if(next != null) {
			views.setViewVisibility(R.id.indicator, View.VISIBLE);
			views.setInt(R.id.indicator, "setBackgroundColor", color);
			// The finish button is shown only after ds_tab_state_show has been set, which
			// handleMenuClick does on the first finish action.
			if(Config.me().getBoolean("ds_tab_state_show")) {
				views.setViewVisibility(R.id.finish, View.VISIBLE);
				Intent intent = new Intent(mAppContext, ActivityHelper.me().getWidgetActionDispatchActivityClass());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				// Putting the id in the action makes each schedule's intent distinct for
				// PendingIntent matching, so buttons for different schedules do not collapse into
				// one pending intent.
				intent.setAction("FINISH_SCHEDULE_" + id);
				intent.putExtra("_id_", id);
				intent.putExtra("is_finish", true);
				views.setOnClickPendingIntent(R.id.finish, Utils.getActivityPendingIntent(mAppContext, intent));
			}
		} else {
			views.setViewVisibility(R.id.indicator, View.GONE);
			views.setViewVisibility(R.id.finish, View.GONE);
		}

		ActivityHelper helper = ActivityHelper.me();
		// A tap opens the editor for a new schedule when nothing is upcoming, and otherwise the
		// details of the shown schedule. Both receive the same id extra, which is -1 in the first
		// case.
		Class clz = next == null ? helper.getDayScheduleEditActivityClass() : helper.getScheduleDetailsActivityClass();
		Intent intent = new Intent(ctx(), clz);
		intent.putExtra("_id_", id);
		intent.putExtra("_from_notification_", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		NotificationParams np = new NotificationParams();
		np.setTime(1000 * 100);
		np.setOngoing(true);
		np.setSilent(true);
		np.setContent(result);
		np.setContentView(views);
		np.setDefaults(Notification.DEFAULT_ALL);
		np.setIcon(R.drawable.icon);
		np.setPendingIntent(Utils.getActivityPendingIntent(ctx(), intent, PendingIntent.FLAG_UPDATE_CURRENT, false));
		
		// Posted under 10006, the same id returned by getPersistNotifyId, so each call replaces
		// the previous notification instead of adding another.
		Notification noti = buildNotification(ctx(), np);
		NotificationManager nm = (NotificationManager) ctx().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(10006, noti);
	
		// Any pending refresh is cancelled first, so no stale alarm fires when nothing is
		// upcoming. Otherwise the refresh is set for one minute after the schedule ends. For
		// example, an end at 10:00 gives a broadcast at 10:01, which lets the notification advance
		// to the following schedule.
		AlarmManager am = (AlarmManager) ctx().getSystemService(Context.ALARM_SERVICE);
		am.cancel(Utils.getBroadcastPendingIntent(ctx(),
						new Intent(ctx(), UpdateNotificationReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
		if(next != null) {
			long end = next.endTime + 60l * 1000;
			am.set(AlarmManager.RTC_WAKEUP, end,
					Utils.getBroadcastPendingIntent(ctx(),
							new Intent(ctx(), UpdateNotificationReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
		}
	}

	/**
	 * Nothing happens for null or when DateUtil.dayDiff from now to the schedule's day is above
	 * 15. Otherwise both the START and END slots are always given a call, with -1 in place of a
	 * time whenever that reminder is off or already past.
	 */
	public void updateScheduleAlarm(Context context, ScheduleInfo info) {
		if (info == null) {
			return;
		}

		float day = DateUtil.dayDiff(System.currentTimeMillis(), info.day);
		if(day > 15) {
			return;
		}

		// One params object serves both calls, so a title set for START is still present on the
		// END call unless the END branch overwrites it.
		NotificationParams np = new NotificationParams();
		np.receiverClz = DSNotifyBroadcastReceiver.class;
		np.id = info.id;
		np.content = info.title;
		np.ringtone = DSWConfig.me().isRemindRingtone();
		np.ringtoneId = DSWConfig.me().getRingtoneId();
		np.vibrate = DSWConfig.me().isRemindVibrate();
		np.moduleId = 3;
		if (info.remind && info.remindTime > System.currentTimeMillis()) {
			np.title = context.getString(R.string.remind_notification_start);
			ActivityHelper.me().scheduleNotification(context, "START", info.remindTime, np);
		} else {
			ActivityHelper.me().scheduleNotification(context, "START", -1, np);
		}

		if (info.remindEnd && info.remindEndTime > System.currentTimeMillis()) {
			np.title = context.getString(R.string.remind_notification_end);
			ActivityHelper.me().scheduleNotification(context, "END", info.remindEndTime, np);
		} else {
			ActivityHelper.me().scheduleNotification(context, "END", -1, np);
		}
	}

	/**
	 * Runs updateScheduleAlarm for each schedule ScheduleDao returns as needing a reminder.
	 * onAppCreate calls this at startup.
	 */
	public void initRemind(Context context) {
		List<ScheduleInfo> schedules = ScheduleDao.me().getToRemind();
		for (ScheduleInfo info : schedules) {
			updateScheduleAlarm(context, info);
		}
	}

	/**
	 * The key has the form schedule_<year>_<month>_<id>, with the month 1-based as callers pass
	 * it. For example, schedule 42 in March is recorded under a key ending _3_42.
	 */
	private boolean isAlarmScheduleInit(long alarmId, int year, int month) {
		String key = "schedule_" + year + "_" + month + "_" + alarmId;
		return Config.me().getLocalBoolean(key);
	}

	public void setAlarmScheduleInit(long alarmId, int year, int month, boolean init) {
		String key = "schedule_" + year + "_" + month + "_" + alarmId;
		Config.me().putLocalBoolean(key, init);
	}

	/**
	 * Clears every local key whose name ends with the id's digits, whatever its year and month, so
	 * the next initAlarmedSchedules call regenerates that schedule's occurrences in all months.
	 */
	public void resetAlarmScheduleInit(long scheduleId) {
		Collection<String> names = Config.me().getLocalKeys();
		for(String name : names) {
			if(name.endsWith(String.valueOf(scheduleId))) {
				Config.me().putLocalBoolean(name, false);
			}
		}
	}

	/**
	 * Saves only when the DAO reports no matching row, so generating the same month again does not
	 * create duplicate occurrences.
	 */
	private void addAlarmedSchedule(ScheduleInfo newSchedule) {
		ScheduleDao dao = ScheduleDao.me();
		if (dao.isExisted(newSchedule)) {
			return;
		}
		dao.save(newSchedule);
	}

	/**
	 * Expands every repeating schedule into stored rows for one month; month is 1-based, because
	 * month - 1 is passed to Calendar. The method is synchronized because the per-month flag is
	 * written only after generation, so two concurrent calls for the same month could otherwise
	 * both pass the flag check.
	 */
	public synchronized void initAlarmedSchedules(int year, int month) {
		ScheduleDao dao = ScheduleDao.me();
		List<ScheduleInfo> schedules = dao.getAlarmed();

		// The month window runs from the first day at 00:00:00.000 to the last day at
		// 23:59:59.000. Occurrences are generated only while they fall before monthEnd.
		Calendar monthStart = Calendar.getInstance();
		monthStart.set(Calendar.YEAR, year);
		monthStart.set(Calendar.MONTH, month - 1);
		monthStart.set(Calendar.DATE, 1);
		monthStart.set(Calendar.HOUR_OF_DAY, 0);
		monthStart.set(Calendar.MINUTE, 0);
		monthStart.set(Calendar.SECOND, 0);
		monthStart.set(Calendar.MILLISECOND, 0);

		Calendar monthEnd = Calendar.getInstance();
		monthEnd.set(Calendar.YEAR, year);
		monthEnd.set(Calendar.MONTH, month - 1);
		monthEnd.set(Calendar.DATE, monthEnd.getActualMaximum(Calendar.DATE));
		monthEnd.set(Calendar.HOUR_OF_DAY, 23);
		monthEnd.set(Calendar.MINUTE, 59);
		monthEnd.set(Calendar.SECOND, 59);
		monthEnd.set(Calendar.MILLISECOND, 0);

		Calendar now = Calendar.getInstance();

		Calendar calStartTime;
		Calendar calEndTime;
		Calendar calRemindTime;
		Calendar calRemindEndTime;
		long alarmTime;
		int alarmType;
		Cursor c;
		try {
			// All saves in the loop run with data-modify handling switched off. The finally block
			// turns it back on even if a DAO call throws.
			Config.me().setIgnoreDataModify(true);
			for (ScheduleInfo schedule : schedules) {
				// While the sync update flag is set, the per-month flags are ignored and every
				// schedule is processed again. addAlarmedSchedule keeps this from creating
				// duplicates.
				if (!Config.me().getLocalBoolean("setting_sync_has_update")) {
					if (isAlarmScheduleInit(schedule.id, year, month)) {
						continue;
					}
				}

				// Fresh calendars are created for each schedule because repeatSchedule overwrites
				// their year and day of year for every occurrence it builds.
				calStartTime = Calendar.getInstance();
				calStartTime.setTimeInMillis(schedule.startTime);
				calEndTime = Calendar.getInstance();
				calEndTime.setTimeInMillis(schedule.endTime);

				calRemindTime = Calendar.getInstance();
				calRemindTime.setTimeInMillis(schedule.remindTime);
				calRemindEndTime = Calendar.getInstance();
				calRemindEndTime.setTimeInMillis(schedule.remindEndTime);

				alarmTime = -1;
				alarmType = -1;
				// Only the first row is read: column 1 is the rule's start and column 4 the alarm
				// type. Both stay -1 when there is no row.
				c = AlarmDao.me().getById(schedule.alarmId);
				if (c != null) {
					while (c.moveToNext()) {
						alarmTime = c.getLong(1);
						alarmType = c.getInt(4);
						break;
					}
				}
				if (c != null) {
					c.close();
				}

				// 只生成距今两个月以内的重复日程
				if ((year > now.get(Calendar.YEAR) || (year == now.get(Calendar.YEAR) && month >= now.get(Calendar.MONTH) + 1))
						&& alarmType != 6 && alarmType != 5) {
					// Reached only for the current or a later month and for types other than 5 and
					// 6. The window starts at the later of the schedule's day and now. For
					// example, with that start in November, next January counts as month 13, a gap
					// of 2, and is generated; next February counts as 14, a gap of 3, and is
					// skipped.
					Calendar temp = Calendar.getInstance();
					temp.setTimeInMillis(Math.max(schedule.day, System.currentTimeMillis()));
					int tempMonth = temp.get(Calendar.MONTH) + 1;
					int targetMonth = year > temp.get(Calendar.YEAR) ? month + 12 : month;
					if ((targetMonth - tempMonth) > 2) {
						continue;
					}
				}

				boolean dataModified = false;
				// Type 5 adds at most one occurrence. The search starts one day after the
				// schedule's day of month in the target month, at the schedule's start time; a
				// schedule on the 10th is searched from the 11th. The occurrence is kept only if
				// it is before the repeat end and the search start is after the original start.
				if (alarmType == 5) {
					Calendar alarmStart = Calendar.getInstance();
					alarmStart.setTimeInMillis(schedule.day);

					Calendar temp = Calendar.getInstance();
					temp.setTimeInMillis(schedule.startTime);
					temp.set(Calendar.YEAR, year);
					temp.set(Calendar.MONTH, month - 1);
					temp.set(Calendar.DATE, alarmStart.get(Calendar.DATE));
					temp.add(Calendar.DATE, 1);

					Date newAlarmDate = ActivityHelper.me().calcNextAlarmTime(schedule.alarmId,
							temp.getTimeInMillis(), false);
					if ((schedule.repeatEndNextDay() <= 0 || newAlarmDate.getTime() < schedule.repeatEndNextDay())
							&& temp.getTimeInMillis() > calStartTime.getTimeInMillis()) {
						ScheduleInfo newSchedule = repeatSchedule(schedule, newAlarmDate, calStartTime, calEndTime, calRemindTime, calRemindEndTime);
						addAlarmedSchedule(newSchedule);
					}
				} else if (alarmType != 6) {
					Date newAlarmDate;
					// When the original starts inside or after the month window, the search begins
					// at its start, moved one day later for types other than 0, so the search
					// begins after the original's own day. Otherwise it begins at the month start,
					// one day earlier for types other than 0.
					if (calStartTime.after(monthStart)) {
						if (alarmType != 0) {
							calStartTime.add(Calendar.DATE, 1);
						}
						newAlarmDate = ActivityHelper.me().calcNextAlarmTime(schedule.alarmId,
								calStartTime.getTimeInMillis(), false);
					} else {
						// a copy, as monthStart is the month's start for every schedule
						Calendar from = (Calendar) monthStart.clone();
						// The clone keeps monthStart, which every later schedule in the loop uses,
						// from being moved back a day.
						if (alarmType != 0) {
							from.add(Calendar.DATE, -1);
						}
						newAlarmDate = ActivityHelper.me().calcNextAlarmTime(schedule.alarmId,
								from.getTimeInMillis(), false);
					}

					// A repeatEndNextDay of zero or less means the series has no end. Each step
					// searches again from the last occurrence plus one minute, so the same
					// occurrence is never returned twice. Only this loop sets dataModified, so
					// requireRefresh runs only after rows were added here.
					while (newAlarmDate != null && (schedule.repeatEndNextDay() <= 0 || newAlarmDate.getTime() < schedule.repeatEndNextDay()) && newAlarmDate.getTime() < monthEnd.getTimeInMillis()) {
						ScheduleInfo newSchedule = repeatSchedule(schedule, newAlarmDate, calStartTime, calEndTime, calRemindTime, calRemindEndTime);
						addAlarmedSchedule(newSchedule);

						newAlarmDate = ActivityHelper.me().calcNextAlarmTime(schedule.alarmId, newAlarmDate.getTime() + 60 * 1000, false);
						dataModified = true;
					}
				} else {
					// Type 6 adds an occurrence only when the rule's start falls in the target month
					// of an earlier year. That date is then moved into the target year.
					Calendar temp = Calendar.getInstance();
					// alarmTime is the rule's start read from column 1, or -1 when the alarm had
					// no row.
					temp.setTimeInMillis(alarmTime);
					if (temp.get(Calendar.MONTH) == (month - 1)) {
						if (temp.get(Calendar.YEAR) < year) {
							temp.set(Calendar.YEAR, year);

							if (schedule.repeatEndNextDay() <= 0 || temp.getTimeInMillis() < schedule.repeatEndNextDay()) {
								ScheduleInfo newSchedule = repeatSchedule(schedule, temp.getTime(), calStartTime, calEndTime, calRemindTime, calRemindEndTime);
								addAlarmedSchedule(newSchedule);
							}
						}
					}
				}
				// Marked as done for this month even when no occurrence was added, so the next
				// call skips this schedule unless the sync update flag is set.
				setAlarmScheduleInit(schedule.id, year, month, true);
				if (dataModified) {
					requireRefresh();
				}
			}
		} finally {
			Config.me().setIgnoreDataModify(false);
		}
	}

	/**
	 * Builds one occurrence by placing the source's times of day on the new date through YEAR and
	 * DAY_OF_YEAR. The passed calendars are changed in place and keep the latest date between
	 * calls.
	 */
	private ScheduleInfo repeatSchedule(ScheduleInfo ori, Date newAlarmDate, Calendar calStartTime, 
											Calendar calEndTime, Calendar calRemindTime, Calendar calRemindEndTime) {
		ScheduleInfo newSchedule = new ScheduleInfo();

		Calendar calNewDate = Calendar.getInstance();
		calNewDate.setTimeInMillis(newAlarmDate.getTime());

		newSchedule.day = calNewDate.getTimeInMillis();

		calStartTime.set(Calendar.YEAR, calNewDate.get(Calendar.YEAR));
		calStartTime.set(Calendar.DAY_OF_YEAR, calNewDate.get(Calendar.DAY_OF_YEAR));
		newSchedule.startTime = calStartTime.getTimeInMillis();

		calEndTime.set(Calendar.YEAR, calNewDate.get(Calendar.YEAR));
		calEndTime.set(Calendar.DAY_OF_YEAR, calNewDate.get(Calendar.DAY_OF_YEAR));
		int sHour = calStartTime.get(Calendar.HOUR_OF_DAY);
		int sMin = calStartTime.get(Calendar.MINUTE);
		int eHour = calEndTime.get(Calendar.HOUR_OF_DAY);
		int eMin = calEndTime.get(Calendar.MINUTE);
		// An end time of day earlier than the start time of day means the schedule crosses
		// midnight. For example, 22:00 to 01:00 on a new date puts the end at 01:00 on the
		// following day.
		if (eHour < sHour || eHour == sHour && eMin < sMin) {
			calEndTime.add(Calendar.DAY_OF_MONTH, 1);
		}
		newSchedule.endTime = calEndTime.getTimeInMillis();

		// Reminder times are rebased only when the matching flag is on. Otherwise the new row
		// keeps the default value of ScheduleInfo for that field.
		if(ori.remind) {
			calRemindTime.set(Calendar.YEAR, calNewDate.get(Calendar.YEAR));
			calRemindTime.set(Calendar.DAY_OF_YEAR, calNewDate.get(Calendar.DAY_OF_YEAR));
			newSchedule.remindTime = calRemindTime.getTimeInMillis();
		}

		if(ori.remindEnd) {
			calRemindEndTime.set(Calendar.YEAR, calNewDate.get(Calendar.YEAR));
			calRemindEndTime.set(Calendar.DAY_OF_YEAR, calNewDate.get(Calendar.DAY_OF_YEAR));
			newSchedule.remindEndTime = calRemindEndTime.getTimeInMillis();
		}

		newSchedule.title = ori.title;
		newSchedule.comment = ori.comment;
		newSchedule.remind = ori.remind;
		newSchedule.remindEnd = ori.remindEnd;
		newSchedule.color = ori.color;
		newSchedule.fontColor = ori.fontColor;
		// parentId links the occurrence to its source row. handleMenuClick checks it to offer
		// deleting the whole series.
		newSchedule.parentId = ori.id;

		return newSchedule;
	}

	@Override
	public void onAppCreate(final Context context) {
		super.onAppCreate(context);

		initRemind(context);
		initExcludeHours();

		Config.me().initFreeCount("export", 2);

		SyncManager.me().registerSyncHandler(new SyncHandler() {
			
			@Override
			public void afterUploadData() {
			}
			
			@Override
			public void afterUpdateData() {
				// After data arrives from sync, references from a duplicate tag id are moved to
				// the kept tag id. Rows that were waiting for sync before deletion are then
				// removed for good.
				SyncUtil.handleRelationDuplicate(TagItemsDao.MODULE_SCHEDULE, new SyncUtil.AbstractDuplicateTagHandler() {
					
					@Override
					public void transfer(long fromId, long toId) {
						TagItemsDao.me().transferTagId(fromId, toId);
					}
				});
				ScheduleDao.me().realDeleteAfterSyncToBeDeletedItems();
			}
		});
	}

	private void initExcludeHours() {
		// 把旧的隐藏时段设置转换为隐藏结束的小时，只执行一次
		execUnderCondition(new Executor() {

			@Override
			public void execute() {
				// Old positions map to a hidden-hours end of 6, 7 or 8. Any value outside the
				// listed constants keeps the starting value of 7.
				int hidePos = Config.me().getInt("setting_hide_hours", 0);
				int hideEnd = 7;
				if (hidePos == DSWConst.HIDE_HOURS_NONE) {
					hideEnd = 7;
				} else if (hidePos == DSWConst.HIDE_HOURS_0_6) {
					hideEnd = 6;
				} else if (hidePos == DSWConst.HIDE_HOURS_0_7) {
					hideEnd = 7;
				} else if (hidePos == DSWConst.HIDE_HOURS_0_8) {
					hideEnd = 8;
				}
				DSWConfig.me().setHideEnd(hideEnd);
			}
		}, new Condition("ds_init_exclude_hours"));
	}

	@Override
	public long getSyncId(String fromTable, String sid, int type, long localId) {
		if(fromTable.equalsIgnoreCase("t_tag_items")) {
			return ScheduleDao.me().getSyncId(localId);
		}else {
			return super.getSyncId(fromTable, sid, type, localId);
		}
	}

	@Override
	public long getRealId(String fromTable, String sid, int type, long syncId) {
		if(fromTable.equalsIgnoreCase("t_tag_items")) {
			return ScheduleDao.me().getRealId(syncId);
		}else {
			return super.getRealId(fromTable, sid, type, syncId);
		}
	}

	/**
	 * This switch and the boolean ones below all return false for this module.
	 */
	@Override
	public boolean enableTest() {
		return false;
	}

	@Override
	public boolean enableMzTrialMode() {
		return false;
	}

	@Override
	protected void initHelpList() {
		super.initHelpList();
		if(!Config.me().isEnLanguage()) {
			addClzHelpItem(ctx().getString(R.string.remind_help_title, ctx().getString(R.string.app_object_name)),
								ActivityHelper.me().getAlarmHelpListActivityClass());
		} else {
			addTextHelpItem(ctx().getString(R.string.remind_help_title, ctx().getString(R.string.app_name)),
								ctx().getString(R.string.remind_help_content, ctx().getString(R.string.app_name), ctx().getString(R.string.app_name)));
		}
	}

	@Override
	public String getUserGroup() {
		return "123456789";
	}

	@Override
	public String getModuleTag() {
		return null;
	}
	
	@Override
	public boolean enableAppX() {
		return false;
	}

	@Override
	public boolean enableUMeng() {
		return false;
	}

	@Override
	public boolean canFlip() {
		return false;
	}

	@Override
	public boolean enableDebug() {
		return false;
	}

	/**
	 * The first entry shows Unfinish or Finish depending on the schedule's current state. Sync to
	 * work is added only in personal mode. The order of the calls is the order of the menu items.
	 */
	public void handleMenuBuilder(final ActivityWrapper act, DroppyMenuPopup.Builder builder, ScheduleInfo info) {
		act.addContextMenu(builder, DSWActivityHelper.MENU_FINISH, R.drawable.check_small_green, info.finished ? R.string.unfinish : R.string.finish);
		act.addContextMenu(builder, DSWActivityHelper.MENU_COPY_TO_DATE, R.drawable.copy, R.string.copy_move);
		if(ActivityHelper.me().isPersonalMode()) {
			act.addContextMenu(builder, DSWActivityHelper.MENU_SYNC_WORK, R.drawable.copy, R.string.sync_to_work);
		}
		act.addContextMenu(builder, DSWActivityHelper.MENU_SHARE, R.drawable.share_small, R.string.share);
		act.addContextMenu(builder, DSWActivityHelper.MENU_DELETE, R.drawable.red_circle_delete, R.string.delete);
		act.addContextMenu(builder, DSWActivityHelper.MENU_DELETE_SAME_TITLE, R.drawable.red_circle_delete, R.string.delete_same_title);
		act.addContextMenu(builder, DSWActivityHelper.MENU_CONDITION_DELETE, R.drawable.red_circle_delete, R.string.condition_delete);
	}

	/**
	 * Uses finish = false, so the calling activity stays open after the action.
	 */
	public void handleMenuClick(final Activity act, int id, long scheduleId) {
		handleMenuClick(act, id, scheduleId, false);
	}

	/**
	 * Copies every schedule returned for the source day to the target day, keeping each one's time
	 * of day and rebasing any reminders. Tags are copied from each source id to the id returned by
	 * save.
	 */
	private void copySchedule(long source, long target) {
		Calendar targetDay = Calendar.getInstance();
		targetDay.setTimeInMillis(target);
		List<ScheduleInfo> schedules = ScheduleDao.me().queryByDay(-1, source);
		for(ScheduleInfo schedule : schedules) {
			// 保留原来的时分，日期换成目标日期
			Calendar sc = Calendar.getInstance();
			// Start and end are both placed on the target date, so only the year, month and date
			// change and the hours and minutes stay the same.
			sc.setTimeInMillis(schedule.startTime);
			sc.set(Calendar.YEAR, targetDay.get(Calendar.YEAR));
			sc.set(Calendar.MONTH, targetDay.get(Calendar.MONTH));
			sc.set(Calendar.DATE, targetDay.get(Calendar.DATE));
			Calendar ec = Calendar.getInstance();
			ec.setTimeInMillis(schedule.endTime);
			ec.set(Calendar.YEAR, targetDay.get(Calendar.YEAR));
			ec.set(Calendar.MONTH, targetDay.get(Calendar.MONTH));
			ec.set(Calendar.DATE, targetDay.get(Calendar.DATE));
			ScheduleInfo newSchedule = new ScheduleInfo();
			if(schedule.remind) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(schedule.remindTime);
				c.set(Calendar.YEAR, targetDay.get(Calendar.YEAR));
				c.set(Calendar.MONTH, targetDay.get(Calendar.MONTH));
				c.set(Calendar.DATE, targetDay.get(Calendar.DATE));
				newSchedule.remindTime = c.getTimeInMillis();
			}
			if(schedule.remindEnd) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(schedule.remindEndTime);
				c.set(Calendar.YEAR, targetDay.get(Calendar.YEAR));
				c.set(Calendar.MONTH, targetDay.get(Calendar.MONTH));
				c.set(Calendar.DATE, targetDay.get(Calendar.DATE));
				newSchedule.remindEndTime = c.getTimeInMillis();
			}
			newSchedule.title = schedule.title;
			newSchedule.color = schedule.color;
			newSchedule.fontColor = schedule.fontColor;
			newSchedule.day = targetDay.getTimeInMillis();
			newSchedule.startTime = sc.getTimeInMillis();
			newSchedule.endTime = ec.getTimeInMillis();
			newSchedule.remind = schedule.remind;
			newSchedule.remindEnd = schedule.remindEnd;
			newSchedule.syncMe = true;
			long id = ScheduleDao.me().save(newSchedule);

			TagItemsDao.me().copyItemTags(schedule.id, id, TagItemsDao.MODULE_SCHEDULE);
		}
	}

	/**
	 * Moves the day's schedules by updating the same rows in place, so their ids, and with them
	 * their tags, stay as they are. Only day, start, end and syncMe change.
	 */
	private void moveSchedule(long source, long target) {
		Calendar targetDay = Calendar.getInstance();
		targetDay.setTimeInMillis(target);
		List<ScheduleInfo> schedules = ScheduleDao.me().queryByDay(-1, source);
		for(ScheduleInfo schedule : schedules) {
			// 保留原来的时分，日期换成目标日期
			Calendar sc = Calendar.getInstance();
			sc.setTimeInMillis(schedule.startTime);
			sc.set(Calendar.YEAR, targetDay.get(Calendar.YEAR));
			sc.set(Calendar.MONTH, targetDay.get(Calendar.MONTH));
			sc.set(Calendar.DATE, targetDay.get(Calendar.DATE));
			Calendar ec = Calendar.getInstance();
			ec.setTimeInMillis(schedule.endTime);
			ec.set(Calendar.YEAR, targetDay.get(Calendar.YEAR));
			ec.set(Calendar.MONTH, targetDay.get(Calendar.MONTH));
			ec.set(Calendar.DATE, targetDay.get(Calendar.DATE));
			schedule.day = targetDay.getTimeInMillis();
			schedule.startTime = sc.getTimeInMillis();
			schedule.endTime = ec.getTimeInMillis();
			schedule.syncMe = true;
			ScheduleDao.me().save(schedule);
		}
	}

	/**
	 * Overwrites the row's date and times with values the dialog has already computed and saves it
	 * under its existing id.
	 */
	private void moveSchedule(ScheduleInfo schedule, long day, long start, long end) {
		schedule.day = day;
		schedule.startTime = start;
		schedule.endTime = end;
		schedule.syncMe = true;
		ScheduleDao.me().save(schedule);
	}

	/**
	 * Saves a new row with the given date and times, with reminder times rebased to that date,
	 * then copies the source's tags to the new id.
	 */
	private ScheduleInfo copySchedule(ScheduleInfo schedule, long day, long start, long end) {
		ScheduleInfo newSchedule = new ScheduleInfo();
		newSchedule.title = schedule.title;
		newSchedule.comment = schedule.comment;
		newSchedule.color = schedule.color;
		newSchedule.fontColor = schedule.fontColor;
		newSchedule.day = day;
		newSchedule.startTime = start;
		newSchedule.endTime = end;
		newSchedule.remind = schedule.remind;
		newSchedule.remindEnd = schedule.remindEnd;
		newSchedule.syncMe = true;
		Calendar nc = Calendar.getInstance();
		nc.setTimeInMillis(day);
		if(schedule.remind) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(schedule.remindTime);
			c.set(Calendar.YEAR, nc.get(Calendar.YEAR));
			c.set(Calendar.MONTH, nc.get(Calendar.MONTH));
			c.set(Calendar.DATE, nc.get(Calendar.DATE));
			newSchedule.remindTime = c.getTimeInMillis();
		}
		if(schedule.remindEnd) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(schedule.remindEndTime);
			c.set(Calendar.YEAR, nc.get(Calendar.YEAR));
			c.set(Calendar.MONTH, nc.get(Calendar.MONTH));
			c.set(Calendar.DATE, nc.get(Calendar.DATE));
			newSchedule.remindEndTime = c.getTimeInMillis();
		}
		long newId = ScheduleDao.me().save(newSchedule);
		TagItemsDao.me().copyItemTags(schedule.id, newId, TagItemsDao.MODULE_SCHEDULE);
		return newSchedule;
	}

	/**
	 * Shows a dialog of target dates, and each option's tag holds the computed day, start and end.
	 * Option ids: 0 copies to now, 1 to today, 2 to the next day, 3 to the next week, 4 to the
	 * next month, 5 to a picked date. Options 3, 4 and 5 are always offered; the others depend on
	 * the conditions below.
	 */
	public void handleMenuCopy(final Activity act, final ScheduleInfo schedule, final boolean finish) {
		if(schedule == null) {
			return;
		}

		Calendar now = Calendar.getInstance();
		final List<ActivityHelper.ItemOption> opts = new ArrayList<ItemOption>();
		int currHour = now.get(Calendar.HOUR_OF_DAY);

		// 复制到现在
		Calendar nc = Calendar.getInstance();
		nc.setTimeInMillis(schedule.day);
		DateUtil.setDayToDayAfter(nc, 0);
		Calendar nsc = Calendar.getInstance();
		nsc.setTimeInMillis(schedule.startTime);
		DateUtil.setDayToDayAfter(nsc, 0);
		// Only the hour is replaced, so the minutes of the original start and end are kept. For
		// example, at 14:xx an original 09:30 to 10:15 is proposed as 15:30 to 16:15. With the
		// default lenient Calendar, hour 24 rolls over into the next day.
		nsc.set(Calendar.HOUR_OF_DAY, currHour + 1);
		Calendar nec = Calendar.getInstance();
		nec.setTimeInMillis(schedule.endTime);
		DateUtil.setDayToDayAfter(nec, 0);
		nec.set(Calendar.HOUR_OF_DAY, currHour + 2);
		// The copy-to-now option is offered only if its new start is later than the original's
		// end.
		if(nsc.getTimeInMillis() > schedule.endTime) {
			opts.add(new ItemOption(0, act.getString(R.string.copy_to_now),
							DateUtil.getDateTimePeriodDesc(act, nc, nsc, nec),
							new ScheduleDateTimeInfo(nc, nsc, nec)));
		}

		// 复制到今天
		if(DateUtil.isDayBeforeToday(schedule.day)) {
			// Offered only for a schedule dated before today; the offset 0 moves day, start and
			// end together.
			nc = Calendar.getInstance();
			nc.setTimeInMillis(schedule.day);
			DateUtil.setDayToDayAfter(nc, 0);
			nsc = Calendar.getInstance();
			nsc.setTimeInMillis(schedule.startTime);
			DateUtil.setDayToDayAfter(nsc, 0);
			nec = Calendar.getInstance();
			nec.setTimeInMillis(schedule.endTime);
			DateUtil.setDayToDayAfter(nec, 0);
			opts.add(new ItemOption(1, act.getString(R.string.copy_to_today),
							DateUtil.getDateTimePeriodDesc(act, nc, nsc, nec),
							new ScheduleDateTimeInfo(nc, nsc, nec)));
		}

		// 要复制到明天
		if(DateUtil.isDayBeforeTomorrow(schedule.day)) {
			// Offered only for a schedule dated before tomorrow; the offset 1 moves day, start and
			// end together.
			nc = Calendar.getInstance();
			nc.setTimeInMillis(schedule.day);
			DateUtil.setDayToDayAfter(nc, 1);
			nsc = Calendar.getInstance();
			nsc.setTimeInMillis(schedule.startTime);
			DateUtil.setDayToDayAfter(nsc, 1);
			nec = Calendar.getInstance();
			nec.setTimeInMillis(schedule.endTime);
			DateUtil.setDayToDayAfter(nec, 1);
			opts.add(new ItemOption(2, act.getString(R.string.copy_to_next_day),
							DateUtil.getDateTimePeriodDesc(act.getApplicationContext(), nc, nsc, nec),
							new ScheduleDateTimeInfo(nc, nsc, nec)));
		}

		// 要复制到下周
		nc = Calendar.getInstance();
		// Next week and next month are always offered and keep the times of day. Adding one month
		// is left to Calendar, which for example moves a 31st to the last day of a shorter month.
		nc.setTimeInMillis(schedule.day);
		nc.add(Calendar.DATE, 7);
		nsc = Calendar.getInstance();
		nsc.setTimeInMillis(schedule.startTime);
		nsc.add(Calendar.DATE, 7);
		nec = Calendar.getInstance();
		nec.setTimeInMillis(schedule.endTime);
		nec.add(Calendar.DATE, 7);
		opts.add(new ItemOption(3, act.getString(R.string.copy_to_next_week),
						DateUtil.getDateTimePeriodDesc(act, nc, nsc, nec),
						new ScheduleDateTimeInfo(nc, nsc, nec)));

		// 要复制到下月
		nc = Calendar.getInstance();
		nc.setTimeInMillis(schedule.day);
		nc.add(Calendar.MONTH, 1);
		nsc = Calendar.getInstance();
		nsc.setTimeInMillis(schedule.startTime);
		nsc.add(Calendar.MONTH, 1);
		nec = Calendar.getInstance();
		nec.setTimeInMillis(schedule.endTime);
		nec.add(Calendar.MONTH, 1);
		opts.add(new ItemOption(4, act.getString(R.string.copy_to_next_month),
						DateUtil.getDateTimePeriodDesc(act, nc, nsc, nec),
						new ScheduleDateTimeInfo(nc, nsc, nec)));

		opts.add(new ItemOption(5, act.getString(R.string.copy_date_select), null, null));

		LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout content = (LinearLayout) inflater.inflate(R.layout.copy_schedule, null);
		LinearLayout container = (LinearLayout) content.findViewById(R.id.data_container);
		final DialogPlus dp = DialogPlus.newDialog(act)
				.setContentHolder(new ViewHolder(content))
				.setGravity(Gravity.CENTER)
				.setContentWidth( Utils.dip2pix(mAppContext, 280))
				.setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT).create();

		final RadioGroup btnGroup = (RadioGroup) content.findViewById(R.id.copy_type);
		// The copy or move choice starts from the last one used and is saved again on every option
		// click.
		btnGroup.check(Config.me().getLocalBoolean("setting_copy_is_move") ?
							R.id.copy_type_move : R.id.copy_type_copy);
		final RadioGroup copyTarget = (RadioGroup) content.findViewById(R.id.copy_target);
		// A one-element array lets the anonymous listener change the flag. When the offer step is
		// cancelled, checking the item target again fires this listener once more, and the flag
		// swallows exactly that callback.
		final boolean ignore[] = new boolean[] {false};
		copyTarget.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(ignore[0]) {
					ignore[0] = false;
					return;
				}
				if(checkedId == R.id.copy_target_day) {
					NeedOffersManager nm = ActivityHelper.me().createNeedOffersManager(
							new NeedOffersManager.Params(R.string.copy, "need_offer_copy_day", true));
					nm.needOffers(act, 5, new NeedOffersListener() {
						@Override
						public void onOffersGet() {
							handleCopyTargetChanged(R.id.copy_target_day, opts, container);
						}

						@Override
						public void onCancel() {
							super.onCancel();
							ignore[0] = true;
							copyTarget.check(R.id.copy_target_item);
						}
					});
				}else {
					handleCopyTargetChanged(R.id.copy_target_item, opts, container);
				}
			}
		});

		// Each option row is followed by a separator in the container. handleCopyTargetChanged
		// relies on this by skipping children that have no desc view.
		for(final ItemOption opt : opts) {
			LinearLayout llItem = (LinearLayout) inflater.inflate(R.layout.items_dialog_item, null);
			BaseViewBuilder b = VB.view(llItem);
			b.clickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Config.me().putLocalBoolean("setting_copy_is_move", btnGroup.getCheckedRadioButtonId() == R.id.copy_type_move);
						// Fixed options carry a ScheduleDateTimeInfo tag. The day target uses only
						// its day, because the whole day's schedules keep their own times.
						if(opt.id != 5) {
							ScheduleDateTimeInfo dt = (ScheduleDateTimeInfo) opt.tag;
							if(copyTarget.getCheckedRadioButtonId() == R.id.copy_target_item) {
								if(btnGroup.getCheckedRadioButtonId() == R.id.copy_type_copy) {
									copySchedule(schedule, dt.day, dt.start, dt.end);
								} else {
									moveSchedule(schedule, dt.day, dt.start, dt.end);
								}
							} else {
								if(btnGroup.getCheckedRadioButtonId() == R.id.copy_type_copy) {
									copySchedule(schedule.day, dt.day);
								} else {
									moveSchedule(schedule.day, dt.day);
								}
							}
							toastShort(btnGroup.getCheckedRadioButtonId() == R.id.copy_type_copy ? R.string.copy_to_date_success : R.string.move_success);
							if (finish) {
								act.finish();
							}
						}else {
							// The date picker puts the schedule's start and end times of day onto
							// the picked date. Its callback runs after the dialog below has
							// already been dismissed.
							ActivityHelper.me().showDatePicker(act, R.string.copy_to_date, new onDateSelectedListener() {
								@Override
								public void onDateSelected(Calendar calendar, boolean fuzzy) {
									Calendar c = Calendar.getInstance();
									c.setTimeInMillis(schedule.startTime);
									c.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
									c.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
									c.set(Calendar.DATE, calendar.get(Calendar.DATE));
									Calendar ec = Calendar.getInstance();
									ec.setTimeInMillis(schedule.endTime);
									ec.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
									ec.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
									ec.set(Calendar.DATE, calendar.get(Calendar.DATE));

									if(copyTarget.getCheckedRadioButtonId() == R.id.copy_target_item) {
										if(btnGroup.getCheckedRadioButtonId() == R.id.copy_type_copy) {
											copySchedule(schedule, calendar.getTimeInMillis(), c.getTimeInMillis(), ec.getTimeInMillis());
										} else {
											moveSchedule(schedule, calendar.getTimeInMillis(), c.getTimeInMillis(), ec.getTimeInMillis());
										}
									} else {
										if(btnGroup.getCheckedRadioButtonId() == R.id.copy_type_copy) {
											copySchedule(schedule.day, calendar.getTimeInMillis());
										} else {
											moveSchedule(schedule.day, calendar.getTimeInMillis());
										}
									}
									if (finish) {
										act.finish();
									}
									toastShort(btnGroup.getCheckedRadioButtonId() == R.id.copy_type_copy ? R.string.copy_to_date_success : R.string.move_success);
								}
							}, false);
						}
						dp.dismiss();
					}
				}).addTo(container);
			VC.seperatorViewNoMargin(act, container);
			VB.textView(llItem,R.id.title).text(opt.name);
			if(!TextUtils.isEmpty(opt.label)) {
				VB.textView(llItem, R.id.desc).text(opt.label).visible();
			}
		}
		dp.show();
	}
	
	/**
	 * Walks the container's children while counting option rows separately, so val stays the index
	 * into opts even with separator children in between. The item target restores the period
	 * labels, and the day target shows each option's short date.
	 */
	private void handleCopyTargetChanged(int target, List<ActivityHelper.ItemOption> opts, LinearLayout container) {
		int count = container.getChildCount();
		int val = 0;
		for(int i = 0; i < count; ++i) {
			View v = container.getChildAt(i);
			View desc = v.findViewById(R.id.desc);
			if(desc == null) {
				continue;
			}
			ActivityHelper.ItemOption opt = opts.get(val);
			if(target == R.id.copy_target_item) {
				VB.textView(v,R.id.desc).text(opt.label);
			}else {
				ScheduleDateTimeInfo si = (ScheduleDateTimeInfo) opt.tag;
				// The picked-date option has no tag, so its text is left unchanged, but the
				// counter still advances to stay in step with opts.
				if(si == null) {
					val++;
					continue;
				}
				VB.textView(v, R.id.desc).text(DateUtil.dateStringShort(si.day));
			}
			val++;
		}
	}

	public void handleMenuClick(final Activity act, int id, long scheduleId, final boolean finish) {
		// Nothing happens if the id no longer loads a schedule.
		final ScheduleInfo schedule = ScheduleDao.me().getById(scheduleId);
		if (schedule != null) {
			if (id == MENU_DELETE) {
				// Rows that own a repeat rule (alarmId > 0) or were generated from one (parentId >
				// 0) get a choice dialog. Others get a plain yes or no confirmation.
				if (schedule.alarmId > 0 || schedule.parentId > 0) {
					ActivityHelper.me().showItemsDialog(act, act.getString(R.string.please_select), R.array.delete_repeat_tips_label, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								ScheduleDao.me().delete(scheduleId);
								ScheduleDao.me().updateParentId(scheduleId, schedule.id,-1);
								if (finish) {
									act.finish();
								}
							} else if (which == 1) {
								// The series root is this row when it has an alarm, and otherwise
								// its parent. The root, its generated repeats and its alarm are
								// all removed.
								if (schedule.alarmId > 0) {
									ScheduleDao.me().delete(scheduleId);
									ScheduleDao.me().deleteRepeat(scheduleId);
									ScheduleDao.me().removeAlarm(scheduleId);
								} else {
									ScheduleDao.me().delete(schedule.parentId);
									ScheduleDao.me().deleteRepeat(schedule.parentId);
									ScheduleDao.me().removeAlarm(schedule.parentId);
								}
								if (finish) {
									act.finish();
								}
							} else {
								ActivityHelper.me().showDatePicker(act, R.string.please_select, new onDateSelectedListener() {

									@Override
									public void onDateSelected(final Calendar calendar, final boolean fuzzy) {
										// The picked date goes to deleteRepeatDate together with
										// the root id, chosen by the same rule as the whole-series
										// delete.
										if (schedule.alarmId > 0) {
											ScheduleDao.me().deleteRepeatDate(scheduleId, calendar.getTimeInMillis());
											ScheduleDao.me().removeAlarm(scheduleId);
										} else {
											ScheduleDao.me().deleteRepeatDate(schedule.parentId, calendar.getTimeInMillis());
											ScheduleDao.me().removeAlarm(schedule.parentId);
										}
										if (finish) {
											act.finish();
										}
									}
								}, false);
							}
						}
					});
				} else {
					ActivityHelper.me().showYesNoDialog(act, act.getString(R.string.msg_delete_selected), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							ScheduleDao.me().delete(scheduleId);
							ScheduleDao.me().updateParentId(scheduleId, schedule.id,-1);
							if (finish) {
								act.finish();
							}
						}
					});
				}
			} else if (id == MENU_FINISH) {
				// Toggles the finished state. Because ds_tab_state_show is set only after the
				// refresh above, the notification's finish button first shows up at its next
				// refresh.
				ScheduleDao.me().updateState(schedule.id, !schedule.finished);
				if(Config.me().getBoolean("setting_persist_notification", false)) {
					me().updateNotification();
				}
				Config.me().putBoolean("ds_tab_state_show", true);
				ActivityHelper.me().logEvent("finish_schedule");
				ActivityHelper.me().requireUpdateTab();
				if (finish) {
					act.finish();
				}
				updateWidget();
				toastShort(R.string.finish_success);
			} else if (id == MENU_COPY_TO_DATE) {
				handleMenuCopy(act, schedule, finish);
				ActivityHelper.me().logEvent("copy_schedule");
			} else if (id == MENU_SYNC_WORK) {
				ActivityHelper.me().saveWorkTime(act, schedule.title, schedule.startTime, schedule.endTime);
			} else if(id == MENU_SHARE) {
				// The shared text has the form "date start - end" with the title on the next line,
				// sent as plain text through ACTION_SEND.
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				StringBuilder sb = new StringBuilder();
				sb.append(DateUtil.dateString(schedule.day)).append(" ")
								.append(DateUtil.timeString(schedule.startTime))
								.append(" - ")
								.append(DateUtil.timeString(schedule.endTime));
				sb.append("\n").append(schedule.title);
				shareIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
				act.startActivity(shareIntent);
			} else if(id == MENU_CONDITION_DELETE) {
				// Builds a form with a from date and a to date, both defaulting to the schedule's
				// day, and a state selector whose choice is stored under ds_input_state.
				LinearLayout root = VB.linearLayout(act).vertical().fullWidth().gravityCenterHorizontal().getLinearLayout();
				final DateTimeInput startDay = new DateTimeInput(act, R.string.from_date_label, DateTimeInput.TYPE_DATE);
				startDay.setDefaultValue(schedule.day);
				startDay.initView();
				startDay.applyDefaultValue();
				final DateTimeInput endDay = new DateTimeInput(act, R.string.to_date_label, DateTimeInput.TYPE_DATE);
				endDay.setDefaultValue(schedule.day);
				endDay.initView();
				endDay.applyDefaultValue();
				final ArraySingleSelectInput statusInput = new ArraySingleSelectInput(act, R.string.state, R.array.show_filter_labels);
				statusInput.setPreferValueKey("ds_input_state");
				statusInput.setDefaultValue(0);
				statusInput.initView();
				statusInput.applyDefaultValue();
				root.addView(startDay);
				VC.seperatorViewNoMargin(act, root).getView();
				root.addView(endDay);
				VC.seperatorViewNoMargin(act, root).getView();
				root.addView(statusInput);
				VC.seperatorViewNoMargin(act, root).getView();
				final DialogPlus dialog = DialogPlus.newDialog(act)
						.setContentHolder(new ViewHolder(root))
						.setCancelable(true)
						.setGravity(Gravity.TOP)
						.setContentWidth( Config.me().getWindowWidth())
						.setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
						.create();
				dialog.show();
				Button btnDelete = Utils.createSubmitButton(act, act.getString(R.string.delete));
				btnDelete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ActivityHelper.me().showYesNoDialog(act, act.getString(R.string.condition_delete_tips), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface di, int which) {
								dialog.dismiss();
								int state;
								// Selector index 0 maps to state -1, index 1 to state 1, and any
								// other index to state 0.
								if(statusInput.getValue() == 0) {
									state = -1;
								}else if(statusInput.getValue() == 1) {
									state = 1;
								}else {
									state = 0;
								}
								// The range covers the whole of both days, from the minimum value
								// of the start date to the maximum value of the end date.
								ScheduleDao.me().deleteCondition(DateUtil.getDateMinValue(startDay.getValue()),
										DateUtil.getDateMaxValue(endDay.getValue()), state);
								if(finish) {
									act.finish();
								}
								toastShort(R.string.delete_success);
							}
						});
					}
				});
				// The delete button is added to the root after the dialog is shown. It still
				// appears because the dialog is already showing this same view.
				VB.view(btnDelete).addTo(root).wrapContent(root).width(160).marginVertical(10);
			} else if(id == MENU_DELETE_SAME_TITLE) {
				ActivityHelper.me().showYesNoDialog(act, act.getString(R.string.delete_same_title_tips), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletes every schedule with exactly this title, not only the selected
						// one, after the user confirms.
						ScheduleDao.me().deleteSameTitle(schedule.title);
						if (finish) {
							act.finish();
						}
						toastShort(R.string.delete_success);
					}
				});
			}
		}
	}
}
