/*
 * Builds repeating schedules, mostly by driving the schedule editor and the rule editor it starts
 * under Robolectric, then checks what ScheduleDao and ActivityHelper report. In the editor tests,
 * the title is filled in and the repeat input's first child is clicked. The started
 * DSAlarmEditActivity is built from the recorded intent and given a rule value, and it is
 * submitted before the schedule editor. The saved series is then read with getAlarmed, and its
 * generated occurrences with getByParentId.
 */
package org.welsalor.repeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.welsalor.base.ActivityHelper;
import org.welsalor.base.dao.AlarmDao;
import org.welsalor.base.input.AlarmInput;
import org.welsalor.base.input.ArraySingleSelectInput;
import org.welsalor.base.input.DateTimeInput;
import org.welsalor.base.input.EditInput;
import org.welsalor.base.other.AlarmInfo;
import org.welsalor.ds.activity.DSAlarmEditActivity;
import org.welsalor.ds.activity.ListViewActivity;
import org.welsalor.ds.activity.ScheduleEditActivity;
import org.welsalor.dsw.core.DSWActivityHelper;
import org.welsalor.dsw.dao.ScheduleDao;
import org.welsalor.dsw.dao.ScheduleInfo;
import org.welsalor.gdbase.activity.BaseGDActivity;

/**
 * A schedule saved from the editor, weekly until the 20th: its month's occurrences; delete the series.
 * A monthly one on the day its Date row names.
 */
@RunWith(RobolectricTestRunner.class)
public class RepeatJobTest {

	/**
	 * Depth-first walk that adds the view itself before its children, taken in index order, so
	 * get(0) is the first match in layout order.
	 */
	public static <T extends View> List<T> find(View v, Class<T> type, List<T> out) {
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				find(((ViewGroup) v).getChildAt(i), type, out);
			}
		}
		return out;
	}

	static <T extends View> List<T> find(Activity act, Class<T> type) {
		return find(act.getWindow().getDecorView(), type, new ArrayList<T>());
	}

	public static void submit(BaseGDActivity act) {
		// Clicks the view of the first getGDActionBar item; each test uses it to save, and the
		// asserts that follow expect the activity to be finishing.
		act.getGDActionBar().getItem(0).getItemView().performClick();
	}

	@Test
	public void weeklyRepeatFromTheEditorFillsTheMonth() {
		// Start on the 1st of the current month at 9 o'clock; minutes and seconds stay as they are
		// now.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DATE, 1);
		c.set(Calendar.HOUR_OF_DAY, 9);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleEditActivity.class);
		intent.putExtra("_day_", c.getTimeInMillis());
		ScheduleEditActivity edit = Robolectric.buildActivity(ScheduleEditActivity.class, intent).setup().get();
		find(edit, EditInput.class).get(0).setInputValue("Gym");
		AlarmInput repeat = find(edit, AlarmInput.class).get(0);
		repeat.getChildAt(0).performClick();

		DSAlarmEditActivity alarm = Robolectric
				.buildActivity(DSAlarmEditActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
		find(alarm, ArraySingleSelectInput.class).get(0).setInputValue(3);
		// Every visible date input gets the 20th at 9 o'clock; the expected days below show it
		// ends the series.
		c.set(Calendar.DATE, 20);
		for (DateTimeInput input : find(alarm, DateTimeInput.class)) {
			if (input.getVisibility() == View.VISIBLE) {
				input.setInputValue(c.getTimeInMillis());
			}
		}
		submit(alarm);
		assertTrue(alarm.isFinishing());
		assertTrue(repeat.getValue() > 0);
		submit(edit);
		assertTrue(edit.isFinishing());

		ScheduleInfo gym = ScheduleDao.me().getAlarmed().get(0);
		// From the 1st at 9, the 1st is the series itself, then come the 8th and the 15th, while
		// the 22nd lies past the end on the 20th.
		assertEquals(List.of(8, 15), occurrenceDays(gym.id));
		// generating the month again adds nothing
		DSWActivityHelper.me().resetAlarmScheduleInit(gym.id);
		// c is still in the start's month because only DATE changed, and the method takes a
		// 1-based month.
		DSWActivityHelper.me().initAlarmedSchedules(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
		assertEquals(List.of(8, 15), occurrenceDays(gym.id));
		// the month list shows the schedule and both occurrences
		ListViewActivity monthList = Robolectric.buildActivity(ListViewActivity.class).setup().get();
		ListAdapter rows = ((ListView) monthList.findViewById(android.R.id.list)).getAdapter();
		// Rows are matched by title, so other schedules' rows don't count, and every row must cast
		// to ScheduleInfo.
		int shown = 0;
		for (int i = 0; i < rows.getCount(); i++) {
			shown += "Gym".equals(((ScheduleInfo) rows.getItem(i)).title) ? 1 : 0;
		}
		assertEquals(3, shown);

		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		long occurrence = ScheduleDao.me().getByParentId(gym.id).get(0).id;
		DSWActivityHelper.me().handleMenuClick(act, DSWActivityHelper.MENU_DELETE, occurrence, false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The second dialog item deletes the whole series: neither its occurrences nor the series
		// record are found afterwards.
		shadowOf(dialog).clickOnItem(1);
		assertTrue(ScheduleDao.me().getByParentId(gym.id).isEmpty());
		assertNull(ScheduleDao.me().getById(gym.id));
	}

	@Test
	public void monthlyRepeatStartsOnTheDateRowsDay() {
		Calendar day = Calendar.getInstance();
		// The 13th, or the 14th when today is the 13th, so the chosen day never equals today and
		// can only come from the Date row.
		day.set(Calendar.DATE, day.get(Calendar.DATE) == 13 ? 14 : 13);
		ScheduleEditActivity edit = Robolectric.buildActivity(ScheduleEditActivity.class).setup().get();
		find(edit, EditInput.class).get(0).setInputValue("Rent");
		find(edit, DateTimeInput.class).get(0).setInputValue(day.getTimeInMillis());
		find(edit, AlarmInput.class).get(0).getChildAt(0).performClick();
		DSAlarmEditActivity alarm = Robolectric
				.buildActivity(DSAlarmEditActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
		find(alarm, ArraySingleSelectInput.class).get(0).setInputValue(5);
		submit(alarm);
		submit(edit);

		ScheduleInfo rent = ScheduleDao.me().getAlarmed().get(0);
		Calendar next = Calendar.getInstance();
		next.setTimeInMillis(rent.startTime);
		assertEquals(day.get(Calendar.DATE), next.get(Calendar.DATE));
		// The next alarm after now must be one month past the start whether the start lies before
		// or after now; for example, a start on 13 March gives 13 April with today the 10th or the
		// 20th.
		next.add(Calendar.MONTH, 1);
		assertEquals(next.getTime(), ActivityHelper.me().calcNextAlarmTime(rent.alarmId, System.currentTimeMillis()));
	}

	@Test
	public void everyDailySeriesOfAMonthStartsFromTheMonthsEdge() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DATE, 1);
		c.set(Calendar.HOUR_OF_DAY, 9);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		for (String title : new String[] { "Walk", "Read", "Swim" }) {
			AlarmInfo daily = new AlarmInfo();
			daily.type = 1;
			daily.alarmTime = c.getTimeInMillis();
			ScheduleInfo s = new ScheduleInfo();
			s.title = title;
			s.day = s.startTime = c.getTimeInMillis();
			s.endTime = s.startTime + 3600000L;
			s.alarmId = AlarmDao.me().save(daily);
			ScheduleDao.me().save(s);
		}
		c.add(Calendar.MONTH, 1);
		DSWActivityHelper.me().initAlarmedSchedules(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
		// next month's, and the last day of this month at most
		c.add(Calendar.DATE, -1);
		for (ScheduleInfo series : ScheduleDao.me().getAlarmed()) {
			for (ScheduleInfo occurrence : ScheduleDao.me().getByParentId(series.id)) {
				// All series start on the 1st of this month, so any occurrence before the last day
				// of this month at 9:00 fails; the title names the series.
				assertTrue(series.title, occurrence.startTime >= c.getTimeInMillis());
			}
		}
	}

	/**
	 * Day of month of each occurrence of the series, ascending; each must point back to the series
	 * and carry the title Gym, so only the first test can use this.
	 */
	private static List<Integer> occurrenceDays(long parentId) {
		List<Integer> days = new ArrayList<Integer>();
		Calendar c = Calendar.getInstance();
		for (ScheduleInfo s : ScheduleDao.me().getByParentId(parentId)) {
			assertEquals(parentId, s.parentId);
			assertEquals("Gym", s.title);
			c.setTimeInMillis(s.startTime);
			days.add(c.get(Calendar.DATE));
		}
		days.sort(null);
		return days;
	}
}
