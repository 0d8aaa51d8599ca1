/*
 * Drives the schedule input screens through their real views. Each test starts an activity with
 * Robolectric, finds inputs by type or preference key in the view tree and fills them. It then
 * submits through the first action bar item and checks ScheduleDao, Config, DSWConfig, toasts or
 * the app password state. Dialogs are reached as the latest one Robolectric recorded, and the main
 * looper is idled after taps so that posted work runs. Dates are built from one fixed day in 2030
 * in local time.
 */
package org.welsalor.dsw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.NumberPicker;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.welsalor.base.ActivityHelper;
import org.welsalor.base.Config;
import org.welsalor.base.activity.debug.ConfigOthersActivity;
import org.welsalor.base.dao.TagDao;
import org.welsalor.base.dao.TagItemsDao;
import org.welsalor.base.input.ArraySingleSelectInput;
import org.welsalor.base.input.BaseInput;
import org.welsalor.base.input.CheckboxInput;
import org.welsalor.base.input.DateTimeInput;
import org.welsalor.base.input.EditInput;
import org.welsalor.base.input.MoreOptionsInput;
import org.welsalor.base.input.MultiColorInput;
import org.welsalor.base.input.NumberInput;
import org.welsalor.base.input.TagInput;
import org.welsalor.ds.activity.ExcludeHourSettingsActivity;
import org.welsalor.ds.activity.ScheduleDetailsActivity;
import org.welsalor.ds.activity.ScheduleEditActivity;
import org.welsalor.ds.activity.ScheduleResetPasswordActivity;
import org.welsalor.ds.activity.ScheduleSettingsActivity;
import org.welsalor.ds.activity.WidgetSettingsActivity;
import org.welsalor.dsw.R;
import org.welsalor.dsw.UpdateCalendarEvent;
import org.welsalor.dsw.core.DSWConfig;
import org.welsalor.dsw.dao.ScheduleDao;
import org.welsalor.dsw.dao.ScheduleInfo;
import org.welsalor.dsw.util.ScheduleWidgetUpdateService;
import org.welsalor.gdbase.activity.BaseGDActivity;

/**
 * The input screens, each started from its shell: add and edit a schedule, settings, hidden
 * hours, widget settings, app password and the debug screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InputScreensTest {
	/**
	 * 15 January 2030 at 09:00 local time, since month index 0 is January; new schedules are
	 * started for this day.
	 */
	private static final long DAY = at(2030, 0, 15, 9, 0);

	private static long at(int y, int m, int d, int h, int min) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, m, d, h, min);
		return c.getTimeInMillis();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first with parents before children, so indices such as get(0) follow layout order.
	 */
	private static <T> List<T> find(View v, Class<T> type) {
		List<T> out = new ArrayList<T>();
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(find(((ViewGroup) v).getChildAt(i), type));
			}
		}
		return out;
	}

	private static <T> List<T> find(Activity act, Class<T> type) {
		return find(act.getWindow().getDecorView(), type);
	}

	/**
	 * Returns the input whose preference key matches, or fails the test with the key as message.
	 */
	private static <T extends BaseInput> T input(Activity act, Class<T> type, String key) {
		for (T in : find(act, type)) {
			if (key.equals(in.getPreferValueKey())) {
				return in;
			}
		}
		throw new AssertionError(key);
	}

	private static void tap(View input) {
		((ViewGroup) input).getChildAt(0).performClick();
		idle();
	}

	private static void tapText(Activity act, String text) {
		for (TextView tv : find(act, TextView.class)) {
			if (text.equals(tv.getText().toString())) {
				View v = tv;
				// Climbs from the label to the nearest clickable view and clicks that.
				while (!v.isClickable()) {
					v = (View) v.getParent();
				}
				v.performClick();
				idle();
				return;
			}
		}
		throw new AssertionError(text);
	}

	private static AlertDialog dialog() {
		// The latest dialog is cast, so it must be an AlertDialog.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static void ok(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Picks a time of day in a ten-minute time input's dialog. */
	private static void pickTime(DateTimeInput in, int hour, int minute) {
		tap(in);
		List<NumberPicker> p = find(dialog().getWindow().getDecorView(), NumberPicker.class);
		// Picker 0 takes the hour and picker 1 the minute in tens, so 30 sets 3 and 0 sets 0; a
		// minute such as 25 would be truncated to 20.
		p.get(0).setValue(hour);
		p.get(1).setValue(minute / 10);
		ok(dialog());
	}

	private static void type(Activity act, int field, String text) {
		// field indexes the EditInput views in layout order, and 0 is the title on these screens.
		find(find(act, EditInput.class).get(field), EditText.class).get(0).setText(text);
	}

	private static void tapChild(View input, int index) {
		// The HorizontalScrollView's first child is the row of choices, and index picks one of
		// them.
		ViewGroup row = (ViewGroup) find(input, HorizontalScrollView.class).get(0).getChildAt(0);
		row.getChildAt(index).performClick();
	}

	private static void submit(Activity act) {
		((BaseGDActivity) act).onActionBarItemClicked(0);
		idle();
	}

	private static Activity start(Class<? extends Activity> cls, Intent extras) {
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
		if (extras != null) {
			i.putExtras(extras);
		}
		Activity act = Robolectric.buildActivity(cls, i).setup().get();
		idle();
		return act;
	}

	/** The add screen for DAY with the title typed and the start and end times picked. */
	private static Activity newSchedule(String title, int startHour, int startMin, int endHour, int endMin) {
		// Time inputs 1 and 2 are the start and end, and input 0 is left untouched.
		Activity act = start(ScheduleEditActivity.class, new Intent().putExtra("_day_", DAY));
		type(act, 0, title);
		List<DateTimeInput> times = find(act, DateTimeInput.class);
		pickTime(times.get(1), startHour, startMin);
		pickTime(times.get(2), endHour, endMin);
		return act;
	}

	/**
	 * The tests pass 0 for a schedule outside any series, or a parent's id to link the row to that
	 * series.
	 */
	private static long save(String title, long day, long parentId) {
		ScheduleInfo s = new ScheduleInfo();
		s.title = title;
		s.day = day;
		s.startTime = day;
		s.endTime = day + 3600000L;
		s.parentId = parentId;
		return ScheduleDao.me().save(s);
	}

	/**
	 * Returns the only schedule with that title, or null if none exists, and fails if two share
	 * it.
	 */
	private static ScheduleInfo byTitle(String title) {
		ScheduleInfo found = null;
		for (ScheduleInfo s : ScheduleDao.me().getAll()) {
			if (title.equals(s.title)) {
				assertEquals(null, found);
				found = s;
			}
		}
		return found;
	}

	/**
	 * EventBus subscriber that records each UpdateCalendarEvent; it is registered only around the
	 * settings test.
	 */
	public static class Events {
		final List<Object> got = new ArrayList<Object>();

		public void onEvent(UpdateCalendarEvent e) {
			got.add(e);
		}
	}

	@Test
	public void addScheduleSavesTypedValues() {
		Activity act = newSchedule("Dentist", 8, 0, 10, 30);
		tap(find(act, MoreOptionsInput.class).get(0));
		List<MultiColorInput> colors = find(act, MultiColorInput.class);
		tapChild(colors.get(0), 5);
		tapChild(colors.get(1), 1);
		tapChild(find(act, TagInput.class).get(0), 0);
		tap(find(act, CheckboxInput.class).get(0));
		submit(act);

		ScheduleInfo s = byTitle("Dentist");
		assertEquals(at(2030, 0, 15, 8, 0), s.startTime);
		assertEquals(at(2030, 0, 15, 10, 30), s.endTime);
		assertEquals(at(2030, 0, 15, 9, 0), s.remindTime);
		assertTrue(s.remind);
		assertFalse(s.remindEnd);
		assertEquals(5, s.color);
		// Font colour choice 1 is stored as opaque black 0xff000000, while background choice 5 is
		// stored as the index 5 itself.
		assertEquals(0xff000000, s.fontColor);
		assertEquals(TagDao.me().getAll().get(0).id, (long) TagItemsDao.me().getItemTags(s.id).get(0));
		assertTrue(act.isFinishing());
	}

	@Test
	public void addScheduleRefusesEmptyTitleAndEndBeforeStart() {
		int rows = ScheduleDao.me().getAll().size();
		// With both errors present, the empty title is reported first; once a title is typed, the
		// end before start is reported, and neither submit saves a row or closes the screen.
		Activity act = newSchedule("", 10, 0, 9, 0);
		submit(act);
		assertEquals(act.getString(R.string.require_content), ShadowToast.getTextOfLatestToast());
		type(act, 0, "Gym");
		submit(act);
		assertEquals(act.getString(R.string.wrong_end_time), ShadowToast.getTextOfLatestToast());
		assertEquals(rows, ScheduleDao.me().getAll().size());
		assertFalse(act.isFinishing());
	}

	@Test
	public void endClockBeforeStartEndsNextDay() {
		// An end at 01:30 before a 23:00 start is read as the next day, giving 16 January at
		// 01:30.
		submit(newSchedule("Night shift", 23, 0, 1, 30));
		assertEquals(at(2030, 0, 16, 1, 30), byTitle("Night shift").endTime);
	}

	@Test
	public void editOneOccurrenceOrTheSeries() {
		int rows = ScheduleDao.me().getAll().size();
		// A parent plus two children one and two days later; editing the parent renames the whole
		// series.
		long parent = save("Run", DAY, 0);
		long first = save("Run", DAY + 86400000L, parent);
		long second = save("Run", DAY + 2 * 86400000L, parent);

		Activity act = start(ScheduleEditActivity.class, new Intent().putExtra("_id_", parent));
		type(act, 0, "Swim");
		submit(act);
		assertEquals("Swim", ScheduleDao.me().getById(first).title);
		assertEquals("Swim", ScheduleDao.me().getById(second).title);

		// _edit_current_ limits the edit to this occurrence: the parent and sibling keep Swim, and
		// the total stays at three added rows.
		act = start(ScheduleEditActivity.class, new Intent().putExtra("_id_", first).putExtra("_edit_current_", true));
		type(act, 0, "Walk");
		submit(act);
		assertEquals("Walk", ScheduleDao.me().getById(first).title);
		assertEquals("Swim", ScheduleDao.me().getById(second).title);
		assertEquals("Swim", ScheduleDao.me().getById(parent).title);
		assertEquals(rows + 3, ScheduleDao.me().getAll().size());
	}

	@Test
	public void editedOvernightSeriesEndsEachOccurrenceTheNextDay() {
		ScheduleInfo s = new ScheduleInfo();
		s.title = "Shift";
		s.day = s.startTime = at(2030, 0, 15, 22, 0);
		s.endTime = at(2030, 0, 16, 6, 0);
		long parent = ScheduleDao.me().save(s);
		s.parentId = parent;
		s.day = s.startTime = at(2030, 0, 17, 22, 0);
		s.endTime = at(2030, 0, 18, 6, 0);
		long child = ScheduleDao.me().save(s);

		Activity act = start(ScheduleEditActivity.class, new Intent().putExtra("_id_", parent));
		type(act, 0, "Night shift");
		submit(act);
		assertEquals("Night shift", ScheduleDao.me().getById(child).title);
		// The child still ends at 06:00 on the day after its own start, not on the parent's end
		// date.
		assertEquals(at(2030, 0, 18, 6, 0), ScheduleDao.me().getById(child).endTime);
	}

	@Test
	public void settingsWriteTheirKeysAndPostEvents() {
		Events events = new Events();
		// The finally block unregisters the subscriber from the shared default bus even when an
		// assertion fails.
		EventBus.getDefault().register(events);
		try {
			Activity act = start(ScheduleSettingsActivity.class, null);
			tap(input(act, CheckboxInput.class, "setting_show_week_tab"));
			assertFalse(Config.me().getBoolean("setting_show_week_tab", true));

			tap(input(act, ArraySingleSelectInput.class, "setting_week_first_day"));
			// Item 1 stores 1 and posts exactly one UpdateCalendarEvent; the earlier checkbox tap
			// posted none, since the count is 1 after both.
			shadowOf(dialog()).clickOnItem(1);
			idle();
			assertEquals(1, Config.me().getInt("setting_week_first_day", 0));
			assertEquals(1, events.got.size());
		} finally {
			EventBus.getDefault().unregister(events);
		}
	}

	@Test
	public void hiddenHoursChangeValidHours() {
		// A fresh install's valid hours start at 8; the second button of the first NumberInput
		// moves the start to 9, and the second checkbox makes the list end at 19.
		assertTrue(DSWConfig.me().getValidHours().startsWith("8,"));
		Activity act = start(ExcludeHourSettingsActivity.class, null);
		find(find(act, NumberInput.class).get(0), Button.class).get(1).performClick();
		assertTrue(DSWConfig.me().getValidHours().startsWith("9,"));
		tap(find(act, CheckboxInput.class).get(1));
		assertTrue(DSWConfig.me().getValidHours().endsWith(",19"));
	}

	@Test
	public void widgetSettingsChangeTheRows() {
		long now = System.currentTimeMillis();
		save("Open", now, 0);
		ScheduleDao.me().updateState(save("Done", now, 0), true);
		// Builds the widget service and its row factory directly, and counts the rows before any
		// setting changes as a baseline.
		RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(ScheduleWidgetUpdateService.class)
				.create().get().onGetViewFactory(new Intent());
		rows.onCreate();
		rows.onDataSetChanged();
		int all = rows.getCount();

		Activity act = start(WidgetSettingsActivity.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
		// a fresh install shows the range the widget lists: all days
		assertEquals(0, input(act, ArraySingleSelectInput.class, "setting_widget_range").getValue());
		tap(input(act, CheckboxInput.class, "setting_hide_finished"));
		rows.onDataSetChanged();
		// Hiding finished rows removes exactly the one finished schedule saved above.
		assertEquals(all - 1, rows.getCount());
		rows.onDestroy();
	}

	@Test
	public void appPasswordIsSetAskedAndResetWithOwnText() {
		Activity settings = start(ScheduleSettingsActivity.class, null);
		// The password is set from the settings row, and the details screen opened next asks for
		// it.
		tapText(settings, settings.getString(org.welsalor.base.R.string.app_password));
		find(dialog().getWindow().getDecorView(), EditText.class).get(0).setText("1234");
		ok(dialog());
		assertTrue(ActivityHelper.me().hasAppPassword());

		long id = save("Dentist", DAY, 0);
		start(ScheduleDetailsActivity.class, new Intent().putExtra("_id_", id));
		assertTrue(dialog().isShowing());
		assertNotNull(find(dialog().getWindow().getDecorView(), EditText.class).get(0));

		Activity reset = start(ScheduleResetPasswordActivity.class, null);
		// An unmatched text leaves the password set, while the title of an existing schedule
		// clears it.
		type(reset, 0, "nothing like it");
		submit(reset);
		assertTrue(ActivityHelper.me().hasAppPassword());
		type(reset, 0, "Dentist");
		submit(reset);
		assertFalse(ActivityHelper.me().hasAppPassword());
	}

	@Test
	public void debugScreenGeneratesSampleSchedules() {
		int rows = ScheduleDao.me().getAll().size();
		Activity act = start(ConfigOthersActivity.class, null);
		tapText(act, "批量生成安排");
		// The debug action adds 29 * 8 = 232 schedules.
		assertEquals(rows + 29 * 8, ScheduleDao.me().getAll().size());
	}
}
