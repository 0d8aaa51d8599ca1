/*
 * Tests the start-reminder path from the edit screen to the posted notification, and re-arming
 * after boot. addWithReminder saves a schedule through the real edit screen with its reminder
 * checkbox switched on. alarmAt then finds that alarm among the AlarmManager shadow's alarms by
 * exact trigger time. fire hands the alarm's saved intent straight to the notify receiver and
 * returns only what that call posted. The receiver reads the stored schedule when it runs, so the
 * tests change the row between fire() calls to cover the skip cases.
 */
package org.welsalor.dsw.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.welsalor.base.input.CheckboxInput;
import org.welsalor.base.other.VibrationService;
import org.welsalor.base.other.WakescreenService;
import org.welsalor.ds.activity.ScheduleEditActivity;
import org.welsalor.dsw.activity.ScheduleEditActivityWrapper;
import org.welsalor.dsw.dao.ScheduleDao;
import org.welsalor.dsw.dao.ScheduleInfo;

/** Start reminders: set when a schedule is saved, posted when they fire, re-armed after boot. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set once for each test instance, two hours after it is constructed.
	 */
	private final long inTwoHours = System.currentTimeMillis() + 2 * 3600 * 1000L;

	/** Adds a schedule on the edit screen, starting at the full hour of inTwoHours, with its start reminder on. */
	private ScheduleInfo addWithReminder(String title) throws Exception {
		Intent i = new Intent(app, ScheduleEditActivity.class).putExtra("_content_", title).putExtra("_day_", inTwoHours);
		ScheduleEditActivity a = Robolectric.buildActivity(ScheduleEditActivity.class, i).setup().get();
		// The checkbox is a private field of the wrapper, reached by reflection. Renaming that
		// field makes the lookup throw NoSuchFieldException.
		Field f = ScheduleEditActivityWrapper.class.getDeclaredField("mRemindCheckBoxInput");
		f.setAccessible(true);
		((CheckboxInput) f.get(a.getWrapper())).setInputValue(true);
		// Clicking the first action bar item saves the schedule. The row is then found by title
		// with the first match winning, so each test's title must be unique among the stored rows.
		a.getGDActionBar().getItem(0).getItemView().performClick();
		for (ScheduleInfo s : ScheduleDao.me().getAll()) {
			if (title.equals(s.title)) return s;
		}
		throw new AssertionError("not saved");
	}

	/**
	 * Only an exact trigger-time match counts. Returns null if no alarm is scheduled at that time.
	 */
	private ScheduledAlarm alarmAt(long time) {
		for (ScheduledAlarm al : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if (al.getTriggerAtMs() == time) return al;
		}
		return null;
	}

	private List<Notification> fire(ScheduledAlarm alarm) {
		// Checks that the pending intent targets the notify receiver. All notifications are
		// cancelled before onReceive, so the returned list holds only what this call posted.
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(DSNotifyBroadcastReceiver.class.getName(), intent.getComponent().getClassName());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		new DSNotifyBroadcastReceiver().onReceive(app, intent);
		return shadowOf(nm).getAllNotifications();
	}

	@Test
	public void savedReminderFiresANotificationWithTheTitle() throws Exception {
		ScheduleInfo s = addWithReminder("Dentist");
		assertTrue(s.remind);
		ScheduledAlarm alarm = alarmAt(s.remindTime);
		assertNotNull(alarm);
		List<Notification> posted = fire(alarm);
		assertEquals(1, posted.size());
		assertEquals("Dentist", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// vibration is on by default; it runs in the foreground and ends itself when done
		Intent vibrate = shadowOf(app).getNextStartedService();
		assertEquals(VibrationService.class.getName(), vibrate.getComponent().getClassName());
		// The service is started with flags 0 and start id 1. Three seconds of main-looper time
		// give it room to stop itself.
		VibrationService vibration = Robolectric.buildService(VibrationService.class, vibrate).create().startCommand(0, 1).get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(shadowOf(vibration).isStoppedBySelf());
		// the screen is woken by a foreground service whose notification has an icon
		Intent wake = shadowOf(app).getNextStartedService();
		assertEquals(WakescreenService.class.getName(), wake.getComponent().getClassName());
		WakescreenService service = Robolectric.buildService(WakescreenService.class, wake).create().get();
		assertNotNull(shadowOf(service).getLastForegroundNotification().getSmallIcon());
	}

	@Test
	public void reminderSwitchedOffOrTooLatePostsNothing() throws Exception {
		ScheduleInfo s = addWithReminder("Call");
		ScheduledAlarm alarm = alarmAt(s.remindTime);
		// The same alarm intent is fired against a changed row. A reminder time 11 minutes in the
		// past posts nothing, while 9 minutes in the past posts one notification, so the
		// receiver's cutoff lies between those two ages.
		ScheduleDao.me().updateRemindTime(s.id, System.currentTimeMillis() - 11 * 60 * 1000L);
		assertTrue(fire(alarm).isEmpty());
		ScheduleDao.me().updateRemindTime(s.id, System.currentTimeMillis() - 9 * 60 * 1000L);
		assertEquals(1, fire(alarm).size());
		// The row is reloaded so that save() writes the current stored values with only remind
		// turned off.
		s = ScheduleDao.me().getById(s.id);
		s.remind = false;
		ScheduleDao.me().save(s);
		assertTrue(fire(alarm).isEmpty());
	}

	@Test
	public void startupReceiverRearmsReminders() {
		ScheduleInfo s = new ScheduleInfo();
		s.title = "Boot";
		// The chained assignment gives day, start and reminder the same instant.
		s.day = s.startTime = s.remindTime = inTwoHours;
		s.endTime = inTwoHours + 3600 * 1000L;
		s.remind = true;
		// Saving directly through the DAO sets no alarm, which the null check before the boot
		// broadcast confirms. Only the startup receiver then schedules one.
		s.id = ScheduleDao.me().save(s);
		assertNull(alarmAt(s.remindTime));
		new DSStartupReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNotNull(alarmAt(s.remindTime));
	}
}
