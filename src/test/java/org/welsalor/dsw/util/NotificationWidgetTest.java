/*
 * Tests the ongoing next-schedule notification, posted under id 10006, and the home-screen
 * widget's RemoteViewsFactory. Each test first empties the schedule table so counts and texts
 * depend only on what it saves. The notification test checks that saving alone refreshes the text
 * and that the update receiver reposts it after it is cancelled. The widget test checks that rows
 * keep the data of the last onDataSetChanged, that a finish request marks the row finished, and
 * how the finished-hiding and range settings change the count.
 */
package org.welsalor.dsw.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welsalor.base.Config;
import org.welsalor.base.util.DateUtil;
import org.welsalor.dsw.R;
import org.welsalor.dsw.activity.WidgetItemRequestDispatchActivity;
import org.welsalor.dsw.dao.ScheduleDao;
import org.welsalor.dsw.dao.ScheduleInfo;

/** The ongoing notification of the next schedule and the home-screen widget rows. */
@RunWith(RobolectricTestRunner.class)
public class NotificationWidgetTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** Drops the sample schedules the first start adds. */
	private void clearSchedules() {
		// Deletes every row one id at a time through the DAO.
		for (ScheduleInfo s : ScheduleDao.me().getAll()) {
			ScheduleDao.me().delete(s.id);
		}
	}

	private long addToday(String title) {
		return save(title, System.currentTimeMillis());
	}

	/**
	 * Saves a one-minute schedule starting at start and returns its id.
	 */
	private long save(String title, long start) {
		ScheduleInfo s = new ScheduleInfo();
		s.title = title;
		s.day = start;
		s.startTime = s.day;
		s.endTime = s.day + 60 * 1000L;
		return ScheduleDao.me().save(s);
	}

	private String ongoingText() {
		// The notification must exist under id 10006 and carry the ongoing flag. Its text is
		// returned.
		Notification n = shadowOf(nm).getNotification(10006);
		assertNotNull(n);
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void ongoingNotificationShowsNextScheduleAndIsRefreshed() {
		clearSchedules();
		Config.me().putBoolean("setting_persist_notification", true);
		// With no schedules and the setting on, the receiver posts the new-schedule tip text.
		new UpdateNotificationReceiver().onReceive(app, new Intent());
		assertEquals(app.getString(R.string.new_schedule_tips), ongoingText());

		// No receiver call follows the save, so the save itself must update the notification. The
		// text ends with a space and the title.
		addToday("Standup");
		assertTrue(ongoingText().endsWith(" Standup"));

		// After everything is cancelled, calling the receiver again must repost the same text.
		nm.cancelAll();
		new UpdateNotificationReceiver().onReceive(app, new Intent());
		assertTrue(ongoingText().endsWith(" Standup"));
	}

	@Test
	public void widgetRowsListSchedulesAndFinishRequestMarksFinished() {
		clearSchedules();
		long id = addToday("Gym");
		Config.me().putBoolean("ds_tab_state_show", true);
		ScheduleWidgetUpdateService service = Robolectric.setupService(ScheduleWidgetUpdateService.class);
		RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(new Intent());
		// onCreate and then onDataSetChanged must run before getCount and getViewAt return data.
		factory.onCreate();
		factory.onDataSetChanged();
		assertEquals(1, factory.getCount());
		assertEquals(id, factory.getItemId(0));
		// rows hold the data of the last change, as the count does
		save("Swim", System.currentTimeMillis() - 3600 * 1000L);
		RemoteViews row = factory.getViewAt(0);
		TextView content = row.apply(app, new FrameLayout(app)).findViewById(R.id.content);
		assertEquals("Gym", content.getText().toString());

		// The action embeds the id, and building the activity is enough to handle the finish
		// request.
		Intent finish = new Intent(app, WidgetItemRequestDispatchActivity.class)
				.setAction("FINISH_SCHEDULE_" + id).putExtra("_id_", id).putExtra("is_finish", true);
		Robolectric.buildActivity(WidgetItemRequestDispatchActivity.class, finish).setup();
		assertTrue(ScheduleDao.me().getById(id).finished);
		Config.me().putBoolean("setting_hide_finished", true);
		factory.onDataSetChanged();
		// After reloading with Gym finished, hiding on, and Swim now stored, the count is 1.
		assertEquals(1, factory.getCount());
		// from yesterday on: a schedule of yesterday 0:00 is listed
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		save("Late", DateUtil.getDateMinValue(yesterday.getTimeInMillis()));
		// With range 2, the row at yesterday 0:00 is counted and the total becomes 2.
		Config.me().putInt("setting_widget_range", 2);
		factory.onDataSetChanged();
		assertEquals(2, factory.getCount());
	}
}
