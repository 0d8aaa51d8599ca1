/*
 * Robolectric tests for the month calendar of ScheduleCalendarActivity. Each test seeds schedules
 * through WeekViewActivityTest's helpers, calls start(), then polls the main looper until the
 * grid's adapter shows the expected title. The helpers find the GridView backed by a
 * ScheduleCalendarAdapter, map a Calendar day to its adapter position and read one line of a
 * freshly built cell. start() must run before dates() or waitFor, since mActivity is set only
 * there.
 */
package org.welsalor.dsw.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.welsalor.base.ActivityHelper;
import org.welsalor.base.Config;
import org.welsalor.ds.activity.ScheduleCalendarActivity;
import org.welsalor.dsw.R;
import org.welsalor.dsw.adapter.ScheduleCalendarAdapter;
import org.welsalor.dsw.core.DSWConst;
import org.welsalor.dsw.dao.ScheduleDao;

/** The month calendar: day cells hold that day's titles, a tap opens the day, paging loads months. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleCalendarActivityTest {

	/**
	 * Set by start(), which each test calls only after saving its schedules, so the first load
	 * sees them.
	 */
	private ScheduleCalendarActivity mActivity;

	private GridView dates() {
		// Looked up anew on every call; returns null while no matching grid is in the tree.
		return (GridView) find(mActivity.findViewById(R.id.monthRecord), null);
	}

	/** The dates grid, or with a text the button showing it. */
	private static View find(View v, String text) {
		// With no text, the match is a grid whose adapter is a ScheduleCalendarAdapter; with text,
		// it is a Button whose whole label equals it.
		if (text == null ? v instanceof GridView && ((GridView) v).getAdapter() instanceof ScheduleCalendarAdapter
				: v instanceof Button && text.contentEquals(((Button) v).getText()))
			return v;
		// Depth-first in child order, so the first match found wins.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static int position(GridView grid, Calendar day) {
		// Converting to a DateTime in the default zone lets isSameDayAs ignore the hour, so a 9:00
		// and a 0:00 instant on one day give the same position.
		DateTime d = DateTime.forInstant(day.getTimeInMillis(), TimeZone.getDefault());
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (((DateTime) grid.getAdapter().getItem(i)).isSameDayAs(d))
				return i;
		// -1 when the day is not among the grid's items, for example before its month has loaded.
		return -1;
	}

	private static String line(GridView grid, int position, int lineId) {
		// A null convertView makes the adapter build a new cell, so the text reflects the data and
		// settings at call time.
		View cell = grid.getAdapter().getView(position, null, grid);
		TextView tv = (TextView) cell.findViewById(lineId);
		// A line that is not VISIBLE reads as empty, which lets tests assert that a slot holds no
		// title.
		return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "";
	}

	/** Runs the main looper until the day's first line shows the title (data loads off the UI thread). */
	private GridView waitFor(Calendar day, String title) throws InterruptedException {
		// Up to 200 rounds with a 20 ms sleep each, about 4 seconds, before failing.
		for (int i = 0; i < 200; i++) {
			// Runs tasks posted to the main thread, including results handed back by background
			// loads.
			shadowOf(Looper.getMainLooper()).idle();
			GridView grid = dates();
			// Needs the grid present, the day among its items and the title on that day's first
			// line.
			if (grid != null && position(grid, day) >= 0 && title.equals(line(grid, position(grid, day), R.id.line_1)))
				return grid;
			Thread.sleep(20);
		}
		throw new AssertionError(title + " never shown");
	}

	private void start() {
		// setup() takes the activity through create, start and resume, so the month load begins
		// here.
		mActivity = Robolectric.buildActivity(ScheduleCalendarActivity.class).setup().get();
	}

	@Test
	public void dayCellsShowTitlesSplitIntoMorningAndAfternoon() throws Exception {
		// Standup's returned value is passed to updateState with true, the call ScheduleViewsTest
		// uses to put a schedule into the finished state.
		ScheduleDao.me().updateState(WeekViewActivityTest.save("Standup", WeekViewActivityTest.at(0, 9)), true);
		WeekViewActivityTest.save("Review", WeekViewActivityTest.at(0, 15));
		Calendar other = WeekViewActivityTest.at(0, 9);
		// Moves Plan to the 1st, or to the 2nd when the day is already the 1st, so it always falls
		// on a different day of the same month.
		other.set(Calendar.DAY_OF_MONTH, other.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
		WeekViewActivityTest.save("Plan", other);
		start();
		Calendar today = WeekViewActivityTest.at(0, 0);
		// Standup at 9:00 is the earliest item of the day, so it is expected on the first line.
		GridView grid = waitFor(today, "Standup");
		int pos = position(grid, today);
		// a finished title is struck through; the cell reused for an unfinished one is not
		View cell = grid.getAdapter().getView(pos, null, grid);
		TextView first = (TextView) cell.findViewById(R.id.line_1);
		// Masking leaves only the strike-through bit, so the other paint flags cannot affect the
		// check.
		assertEquals(Paint.STRIKE_THRU_TEXT_FLAG, first.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
		// Passing the old cell as convertView rebinds the same views, which shows the
		// strike-through is cleared on reuse.
		grid.getAdapter().getView(position(grid, other), cell, grid);
		assertEquals("Plan", first.getText().toString());
		assertEquals(0, first.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
		// divided (the default): afternoon items start on the lower half's first line
		assertEquals("Review", line(grid, pos, R.id.line_4));
		assertEquals("", line(grid, pos, R.id.line_2));
		// line() builds a new cell, so the next read shows the undivided layout without reloading.
		Config.me().putBoolean(DSWConst.SETTING_CALENDAR_DIVIDE, false);
		assertEquals("Review", line(grid, pos, R.id.line_2));
	}

	@Test
	public void tapOnDayOpensDayView() throws Exception {
		WeekViewActivityTest.save("Standup", WeekViewActivityTest.at(0, 9));
		start();
		Calendar today = WeekViewActivityTest.at(0, 0);
		GridView grid = waitFor(today, "Standup");
		int pos = position(grid, today);
		// Goes through the grid's item click listener, with the cell's position as the id.
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
		Intent next = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(ActivityHelper.me().getDayViewActivityClass().getName(), next.getComponent().getClassName());
		// The "_date_" extra must hold the tapped day's millis; the default of -1 fails the check
		// when it is absent.
		assertEquals(today.getTimeInMillis(), next.getLongExtra("_date_", -1));
	}

	@Test
	public void nextMonthShowsItsSchedules() throws Exception {
		// The day is set to the 15th before adding a month, so the date is never clamped the way
		// the 31st would be.
		Calendar day = WeekViewActivityTest.at(0, 9);
		day.set(Calendar.DAY_OF_MONTH, 15);
		day.add(Calendar.MONTH, 1);
		WeekViewActivityTest.save("Trip", day);
		WeekViewActivityTest.save("Standup", WeekViewActivityTest.at(0, 9));
		// Thread count taken before start, so later loads can be told apart.
		int threads = Thread.activeCount();
		start();
		waitFor(WeekViewActivityTest.at(0, 0), "Standup");
		// lets every load of this month (resume and month shown) end first
		for (int i = 0; i < 200 && Thread.activeCount() > threads; i++)
			Thread.sleep(20);
		// Delivers the results of those finished loads before paging forward.
		shadowOf(Looper.getMainLooper()).idle();
		// The ">" button pages the grid to the next month.
		find(mActivity.findViewById(R.id.monthRecord), ">").performClick();
		// Passes only once the grid's items include the 15th of next month and its first line
		// shows Trip.
		waitFor(day, "Trip");
	}
}
