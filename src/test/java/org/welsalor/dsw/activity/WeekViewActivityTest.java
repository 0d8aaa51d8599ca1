/*
 * Robolectric tests that drive the week grid through real touch events and real drawing. Each test
 * saves its schedules first and then calls start(), which writes the hide and show-days settings
 * before the activity is built, so saves and settings must come before start(). Taps are placed as
 * fractions of the grid's width and height, so they depend on the two-day, one-visible-hour layout
 * those settings produce. Results are read from the next started activity's intent, from the text
 * size captured while drawing, from the wrapper's month events, or from a popup found in the
 * window's view tree.
 */
package org.welsalor.dsw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.shehabic.droppy.views.DroppyMenuPopupView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.welsalor.base.ActivityHelper;
import org.welsalor.base.Config;
import org.welsalor.ds.activity.WeekViewActivity;
import org.welsalor.dsw.R;
import org.welsalor.dsw.core.DSWConfig;
import org.welsalor.dsw.core.DSWConst;
import org.welsalor.dsw.dao.ScheduleDao;
import org.welsalor.dsw.dao.ScheduleInfo;

/**
 * The week grid as a user meets it: hours 0-13 and 15-23 hidden so the one shown hour (14:00)
 * fills the grid, two days shown (today, tomorrow), a schedule today at 14:00.
 */
@RunWith(RobolectricTestRunner.class)
public class WeekViewActivityTest {

	/**
	 * Moves today by dayOffset days and pins the time to the full hour, zeroing minutes, seconds
	 * and milliseconds. For example, at(1, 14) is tomorrow at 14:00:00.000, which is exactly the
	 * value the empty-hour test expects in the "_day_" extra.
	 */
	static Calendar at(int dayOffset, int hour) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, dayOffset);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	static long save(String title, Calendar start) {
		return save(title, start, 1);
	}

	/**
	 * day and startTime both take the start instant, and endTime adds hours * 3600000 ms, with the
	 * long literal keeping the product in long arithmetic. The returned id is what the tap test
	 * expects in the "_id_" extra.
	 */
	static long save(String title, Calendar start, int hours) {
		ScheduleInfo s = new ScheduleInfo();
		s.title = title;
		s.day = start.getTimeInMillis();
		s.startTime = start.getTimeInMillis();
		s.endTime = start.getTimeInMillis() + hours * 3600000L;
		s.fontColor = -1;
		return ScheduleDao.me().save(s);
	}

	/**
	 * Set by start() and read afterwards for the started intent and for the wrapper.
	 */
	private WeekViewActivity mActivity;

	/**
	 * The settings are written before buildActivity so the activity reads them when it is created.
	 * Idling the main looper for 200 ms then lets posted layout and loading work run, so the
	 * returned grid has its size and its events.
	 */
	private WeekView start() {
		DSWConfig.me().enableHide(true);
		DSWConfig.me().setHideEnd(13);
		DSWConfig.me().putBoolean(DSWConst.SETTING_HIDE_PM_ENABLE, true);
		DSWConfig.me().putInt(DSWConst.SETTING_HIDE_PM_START, 15);
		Config.me().putInt("ds_show_days", 2);
		mActivity = Robolectric.buildActivity(WeekViewActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return (WeekView) mActivity.findViewById(R.id.weekView);
	}

	/**
	 * Down time and event time are both the current uptime, and metaState is 0.
	 */
	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/**
	 * Down and up go out back to back with no looper idle in between, so the grid sees a tap and
	 * not a long press.
	 */
	private static void tap(View v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * Depth-first search that can return v itself and otherwise returns the first descendant that
	 * is an instance of type. It returns null if none is found.
	 */
	static View find(View v, Class<?> type) {
		if (type.isInstance(v))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void tapOnEventOpensItsDetails() {
		long id = save("Dentist", at(0, 14));
		WeekView week = start();
		// today's column is the left half of the grid; the only shown hour fills its height
		tap(week, week.getWidth() * 0.35f, week.getHeight() * 0.75f);
		// A tap starts an activity directly, so the next started intent on the activity's shadow
		// holds the target class and the extras.
		Intent next = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(ActivityHelper.me().getScheduleDetailsActivityClass().getName(), next.getComponent().getClassName());
		assertEquals(id, next.getLongExtra("_id_", -1));
	}

	@Test
	public void tapOnEmptyHourOfSecondDayOpensNewScheduleThere() {
		save("Dentist", at(0, 14));
		WeekView week = start();
		// tomorrow's samples (8-13h) fall in hidden hours, so tomorrow at 14:00 is empty
		tap(week, week.getWidth() * 0.9f, week.getHeight() * 0.75f);
		Intent next = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(ActivityHelper.me().getDayScheduleEditActivityClass().getName(), next.getComponent().getClassName());
		assertEquals(at(1, 14).getTimeInMillis(), next.getLongExtra("_day_", -1));
	}

	/** The text size that the event's title is drawn with. */
	private static float eventTextSize(WeekView week) {
		// A one-element array lets the anonymous canvas write the size back. It stays 0 if no text
		// starting with "Dentist" is drawn.
		final float[] size = {0};
		// A bitmap-backed canvas with drawText overridden records the paint's size for the title
		// and still draws normally. If the title is drawn more than once, the last size wins.
		week.draw(new Canvas(Bitmap.createBitmap(week.getWidth(), week.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
				if (text.toString().startsWith("Dentist")) {
					size[0] = paint.getTextSize();
				}
				super.drawText(text, start, end, x, y, paint);
			}
		});
		return size[0];
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void eventTextFollowsTheFontSizeSetting() {
		save("Dentist", at(0, 14));
		WeekView week = start();
		float small = eventTextSize(week);
		// The setting is changed and then refresh() is called on the wrapper so the grid is drawn
		// again with it. The test only asserts that the second size is larger than the first.
		Config.me().putInt("setting_font_size", 18);
		mActivity.getWrapper().refresh();
		assertTrue(eventTextSize(week) > small);
	}

	@Test
	public void eventEndingAtMidnightOfNewYearEndsOnItsStartDay() {
		Calendar eve = Calendar.getInstance();
		// Calendar.set keeps the current milliseconds. 22:00 plus 2 hours reaches the midnight
		// that begins 2031 by raw time, yet the event must report year 2030, day 365, which is 31
		// December because 2030 has 365 days.
		eve.set(2030, Calendar.DECEMBER, 31, 22, 0, 0);
		save("Party", eve, 2);
		start();
		// Reads the events for December 2030 straight from the wrapper's onMonthChange, without
		// scrolling the grid there.
		WeekViewEvent event = ((WeekViewActivityWrapper) mActivity.getWrapper()).onMonthChange(2030, 12).get(0);
		assertEquals(2030, event.getEndTime().get(Calendar.YEAR));
		assertEquals(365, event.getEndTime().get(Calendar.DAY_OF_YEAR));
	}

	@Test
	public void longPressOnEventOpensTheMenu() {
		save("Dentist", at(0, 14));
		WeekView week = start();
		// Only ACTION_DOWN is sent, and one second of idle time lets the long-press timeout fire
		// before the menu popup is searched for in the decor view.
		touch(week, MotionEvent.ACTION_DOWN, week.getWidth() * 0.35f, week.getHeight() * 0.75f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotNull(find(mActivity.getWindow().getDecorView(), DroppyMenuPopupView.class));
	}
}
