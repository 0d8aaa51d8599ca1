/*
 * Shared fixtures and UI helpers for the schedule screen tests, plus two tests that drive the
 * month list and the details screen. at builds times in the current month and save stores a
 * schedule from a title, start and length. find, click, yes and longPress act on views by their
 * text and idle the main looper after each step, so posted work finishes before assertions.
 * clearSamples runs before every test here, and dentistAndGym calls it directly so other classes
 * start from the same two rows.
 */
package org.welsalor.dsw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.welsalor.base.Config;
import org.welsalor.base.filterlist.BaseFilterListAdapter;
import org.welsalor.ds.activity.HomeActivity;
import org.welsalor.ds.activity.ListViewActivity;
import org.welsalor.ds.activity.ScheduleDetailsActivity;
import org.welsalor.dsw.R;
import org.welsalor.dsw.dao.ScheduleDao;
import org.welsalor.dsw.dao.ScheduleInfo;

/**
 * Schedule screens started from their shells, as a user drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleScreensTest {

	/** This month's day d at hour h. */
	static long at(int d, int h) {
		// Keeps today's year and month and replaces only the day and time of day, so at(3, 9) is
		// 9:00:00.000 on the 3rd.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, d);
		c.set(Calendar.HOUR_OF_DAY, h);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * Duration is in minutes, so 90 gives an end 5,400,000 ms after the start.
	 */
	static ScheduleInfo save(String title, long start, long minutes) {
		ScheduleInfo s = new ScheduleInfo();
		s.title = title;
		// The comment is the title plus " note", which the details test looks for.
		s.comment = title + " note";
		s.day = start;
		s.startTime = start;
		s.endTime = start + minutes * 60000L;
		s.syncMe = true;
		// Stores the id that save returns so callers can fetch or delete the row later.
		s.id = ScheduleDao.me().save(s);
		return s;
	}

	/** No schedules but Dentist (9:00, 1 h) and Gym (18:00, 1.5 h) on the 3rd. */
	static ScheduleInfo[] dentistAndGym() {
		// clearSamples is an instance method, so a throwaway instance calls it; it uses no fields.
		new ScheduleScreensTest().clearSamples();
		return new ScheduleInfo[] { save("Dentist", at(3, 9), 60), save("Gym", at(3, 18), 90) };
	}

	@Before
	public void clearSamples() {
		// Deletes every stored schedule one by one, leaving the table empty for the test.
		for (ScheduleInfo s : ScheduleDao.me().getAll()) {
			ScheduleDao.me().delete(s.id);
		}
	}

	static String text(Activity a, int res) {
		return a.getString(res);
	}

	/** Clicks the view showing text (or its nearest clickable parent). */
	static boolean click(View root, String text) {
		View v = find(root, text);
		// Climbs to the nearest clickable parent and gives up at the root, whose parent is not a
		// View, so the result is false.
		while (v != null && !v.isClickable()) {
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		if (v == null) {
			return false;
		}
		v.performClick();
		// Lets work posted by the click, such as dialogs or reloads, run before returning.
		ShadowLooper.idleMainLooper();
		return true;
	}

	static View find(View v, String text) {
		// Needs the whole text to match exactly; String.valueOf turns a null text into "null".
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	static void yes() {
		// Always acts on the most recently shown alert dialog, so a dialog must be open.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	static void longPress(Activity a, ListView list, int pos, int menuRes) {
		View row = list.getAdapter().getView(pos, null, list);
		// Calls the listener directly with a freshly built row view, as a long press would.
		list.getOnItemLongClickListener().onItemLongClick(list, row, pos, pos);
		ShadowLooper.idleMainLooper();
		// Menu items are found by their label anywhere in the activity window, and the call fails
		// when none is clickable.
		assertTrue(click(a.getWindow().getDecorView(), a.getString(menuRes)));
	}

	@Test
	public void monthListShowsDaySectionsOpensDetailsAndFinishesFromMenu() {
		ScheduleInfo a = save("Dentist", at(3, 9), 60);
		ScheduleInfo gym = save("Gym", at(3, 18), 60);
		save("Report", at(20, 10), 30);
		ListViewActivity act = Robolectric.buildActivity(ListViewActivity.class).setup().get();
		ListView list = (ListView) act.findViewById(android.R.id.list);
		BaseFilterListAdapter adapter = (BaseFilterListAdapter) list.getAdapter();
		// All three schedules of this month are in the list.
		assertEquals(3, adapter.getCount());
		// Sections are two-digit day labels, and section 1 ("20") starts at position 2 because the
		// 3rd holds two rows.
		assertEquals(Arrays.asList("03", "20"), Arrays.asList(adapter.getSections()));
		assertEquals(2, adapter.getPositionForSection(1));

		// No view is passed, so the click depends only on the position.
		list.performItemClick(null, 0, 0);
		Intent details = shadowOf(act).getNextStartedActivity();
		assertEquals(ScheduleDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The details screen gets the schedule through the "_id_" extra.
		assertEquals(a.id, details.getLongExtra("_id_", 0));

		longPress(act, list, 0, R.string.finish);
		assertTrue(ScheduleDao.me().getById(a.id).finished);
		// the open list reloads at once
		longPress(act, list, 0, R.string.delete);
		yes();
		assertNull(ScheduleDao.me().getById(a.id));
		// Deleting Dentist leaves Gym and Report, so the open list shows two rows without a new
		// screen.
		assertEquals(2, list.getAdapter().getCount());

		// the row's finish box, tapped twice before the list reloads, finishes and reopens
		Config.me().putBoolean("ds_tab_state_show", true);
		Config.me().putBoolean("setting_hide_finish_btn", false);
		// Row 0 is now Gym; the same box is clicked twice with no new row view between the clicks.
		View box = adapter.getView(0, null, list).findViewById(R.id.finish);
		box.performClick();
		assertTrue(ScheduleDao.me().getById(gym.id).finished);
		box.performClick();
		assertFalse(ScheduleDao.me().getById(gym.id).finished);
	}

	@Test
	public void detailsShowTheScheduleAndItsButtonsAct() {
		ScheduleInfo s = save("Dentist", at(3, 9), 60);
		Intent i = new Intent().putExtra("_id_", s.id);
		ScheduleDetailsActivity act = Robolectric.buildActivity(ScheduleDetailsActivity.class, i).setup().get();
		View root = act.getWindow().getDecorView();
		assertNotNull(find(root, "Dentist"));
		assertNotNull(find(root, "Dentist note"));
		// The finish button both marks the schedule and closes the screen.
		assertTrue(click(root, act.getString(R.string.finish)));
		assertTrue(ScheduleDao.me().getById(s.id).finished);
		assertTrue(act.isFinishing());

		// copy/move goes through the launcher, which opens the copy menu of the schedule
		act = Robolectric.buildActivity(ScheduleDetailsActivity.class, i).setup().get();
		assertTrue(click(act.getWindow().getDecorView(), act.getString(R.string.copy_move)));
		Intent home = shadowOf(act).getNextStartedActivity();
		// The "show_copy_menu" extra tells the launcher to open the copy menu.
		assertTrue(home.getBooleanExtra("show_copy_menu", false));
		HomeActivity h = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		// Started with that extra, the launcher opens no other screen.
		assertNull(shadowOf(h).getNextStartedActivity());
		assertTrue(click(h.getWindow().getDecorView(), h.getString(R.string.copy_to_next_week)));
		// The copy lands one week later, on the 10th.
		assertEquals(1, ScheduleDao.me().queryByDay(-1, at(10, 0)).size());

		act = Robolectric.buildActivity(ScheduleDetailsActivity.class, i).setup().get();
		assertTrue(click(act.getWindow().getDecorView(), act.getString(R.string.delete)));
		yes();
		assertNull(ScheduleDao.me().getById(s.id));
	}
}
