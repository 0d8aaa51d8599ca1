/*
 * Tests for the day list, state, tag, search and statistics screens, the launcher tabs and the
 * list's quick settings. Every test starts from Dentist (9:00, 60 min) and Gym (18:00, 90 min) on
 * the 3rd, set up by setUp. rows counts the items of a screen's standard list. all gathers every
 * view of a type from a tree, and first takes the first of them from an activity's window.
 */
package org.welsalor.dsw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.welsalor.dsw.activity.ScheduleScreensTest.at;
import static org.welsalor.dsw.activity.ScheduleScreensTest.click;
import static org.welsalor.dsw.activity.ScheduleScreensTest.save;
import static org.welsalor.dsw.activity.ScheduleScreensTest.yes;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.welsalor.base.Config;
import org.welsalor.base.dao.TagDao;
import org.welsalor.base.dao.TagInfo;
import org.welsalor.base.dao.TagItemsDao;
import org.welsalor.base.input.DateTimeInput;
import org.welsalor.ds.activity.DayViewActivity;
import org.welsalor.ds.activity.HomeActivity;
import org.welsalor.ds.activity.ListViewActivity;
import org.welsalor.ds.activity.MoreActivity;
import org.welsalor.ds.activity.ScheduleEditActivity;
import org.welsalor.ds.activity.SearchViewActivity;
import org.welsalor.ds.activity.StateViewActivity;
import org.welsalor.ds.activity.TagViewActivity;
import org.welsalor.ds.activity.WeekViewActivity;
import org.welsalor.dsw.R;
import org.welsalor.dsw.dao.ScheduleDao;
import org.welsalor.dsw.dao.ScheduleInfo;

/**
 * The day, state, tag, search and statistics screens, the launcher's tabs and quick settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleViewsTest {
	/**
	 * Refreshed before each test from a cleared table.
	 */
	private ScheduleInfo mDentist;
	private ScheduleInfo mGym;

	@Before
	public void setUp() {
		ScheduleInfo[] seed = ScheduleScreensTest.dentistAndGym();
		mDentist = seed[0];
		mGym = seed[1];
	}

	private static int rows(Activity a) {
		// The screen must have a list with android.R.id.list, or this throws.
		return ((ListView) a.findViewById(android.R.id.list)).getAdapter().getCount();
	}

	/**
	 * Walks the tree in pre-order, a parent before its children, and adds each match to out, which
	 * it also returns.
	 */
	private static <T extends View> List<T> all(View v, Class<T> type, List<T> out) {
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				all(((ViewGroup) v).getChildAt(i), type, out);
			}
		}
		return out;
	}

	private static <T extends View> T first(Activity a, Class<T> type) {
		// Throws IndexOutOfBoundsException when the window has no view of that type.
		return all(a.getWindow().getDecorView(), type, new ArrayList<T>()).get(0);
	}

	@Test
	public void dayListShowsTheDayAndAddsOnIt() {
		save("Report", at(20, 10), 30);
		Intent i = new Intent().putExtra("_date_", at(3, 0));
		DayViewActivity act = Robolectric.buildActivity(DayViewActivity.class, i).setup().get();
		// Report on the 20th is not part of the day list for the 3rd.
		assertEquals(2, rows(act));
		first(act, FloatingActionButton.class).performClick();
		Intent add = shadowOf(act).getNextStartedActivity();
		assertEquals(ScheduleEditActivity.class.getName(), add.getComponent().getClassName());
		Calendar c = Calendar.getInstance();
		// Only the day of month of the "_day_" extra is checked; it must be the list's day.
		c.setTimeInMillis(add.getLongExtra("_day_", 0));
		assertEquals(3, c.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void stateViewSwitchesSegmentsAndTrashDeletesFinished() {
		ScheduleDao.me().updateState(mGym.id, true);
		StateViewActivity act = Robolectric.buildActivity(StateViewActivity.class).setup().get();
		// Gym is finished, so only Dentist shows in the default segment.
		assertEquals(1, rows(act));
		// A single action bar item before switching segments; after the switch, item 1 is the
		// trash action.
		assertEquals(1, act.getGDActionBar().getItemCount());
		assertTrue(click(act.getGDActionBar(), act.getString(R.string.finished)));
		assertEquals(1, rows(act));
		assertEquals("Gym", ((ScheduleInfo) ((ListView) act.findViewById(android.R.id.list)).getAdapter().getItem(0)).title);
		act.getGDActionBar().getItem(1).getItemView().performClick();
		// Confirming deletes the finished Gym and leaves Dentist.
		yes();
		assertNull(ScheduleDao.me().getById(mGym.id));
		assertTrue(ScheduleDao.me().getById(mDentist.id) != null);
	}

	@Test
	public void tagViewListsTheSchedulesOfTheChosenTags() {
		TagInfo tag = new TagInfo();
		tag.name = "health";
		long tagId = TagDao.me().save(tag);
		// Only Dentist gets the tag, so the view shows one row.
		TagItemsDao.me().saveItemTags(mDentist.id, Arrays.asList(tagId));
		// The selected tags are stored as text; here that is the one tag's id.
		Config.me().putString("ds_tag_select", String.valueOf(tagId));
		TagViewActivity act = Robolectric.buildActivity(TagViewActivity.class).setup().get();
		assertEquals(1, rows(act));
		assertEquals(View.VISIBLE, act.findViewById(R.id.listHeader).getVisibility());
	}

	private SearchViewActivity search(String keyword) {
		SearchViewActivity act = Robolectric.buildActivity(SearchViewActivity.class).setup().get();
		// The first EditText in the window takes the keyword.
		first(act, EditText.class).setText(keyword);
		act.findViewById(R.id.search).performClick();
		// Lets the search results be delivered before the rows are counted.
		ShadowLooper.idleMainLooper();
		return act;
	}

	@Test
	public void searchListsMatchesFromTheFilterDialog() {
		SearchViewActivity act = search("Dent");
		// Only Dentist contains "Dent", and the screen stays open after the search.
		assertEquals(1, rows(act));
		assertFalse(act.isFinishing());
		// a from-date picked at some time of day takes in that day from 0:00
		save("Dawn", at(3, 0), 30);
		act = Robolectric.buildActivity(SearchViewActivity.class).setup().get();
		first(act, EditText.class).setText("Dawn");
		// The from-date is 12:00:37 on the 3rd (noon plus 37,000 ms), yet Dawn at 0:00 is still
		// found.
		first(act, DateTimeInput.class).setInputValue(at(3, 12) + 37000);
		act.findViewById(R.id.search).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, rows(act));
	}

	@Test
	public void anEmptySearchOffersToAddTheKeyword() {
		SearchViewActivity act = search("zzz");
		// No title contains "zzz", so the list is empty and the add button shows.
		assertEquals(0, rows(act));
		FloatingActionButton fab = first(act, FloatingActionButton.class);
		assertEquals(View.VISIBLE, fab.getVisibility());
		assertEquals(View.VISIBLE, act.findViewById(R.id.add_tips).getVisibility());
		fab.performClick();
		// The keyword is passed to the next screen as the "_content_" extra.
		assertEquals("zzz", shadowOf(act).getNextStartedActivity().getStringExtra("_content_"));
	}

	@Test
	public void moreShowsCountsAndHoursOfThisMonth() {
		ScheduleInfo done = save("Report", at(20, 10), 30);
		ScheduleDao.me().updateState(done.id, true);
		MoreActivity act = Robolectric.buildActivity(MoreActivity.class).setup().get();
		List<String> values = new ArrayList<String>();
		for (TextView t : all(act.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
			if (t.getId() == R.id.value) {
				values.add(t.getText().toString());
			}
		}
		// Values come in layout order: three schedules totaling 60 + 90 + 30 = 180 minutes (3
		// hours), one finished, and Report's 30 finished minutes as 0.5 hours.
		assertEquals(Arrays.asList("3", "3", "1", "0.5"), values);
	}

	@Test
	public void launcherOpensItsTabsAndTheRememberedTab() {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		LinearLayout tabs = (LinearLayout) home.get().findViewById(R.id.tabs_wrapper);
		// The tab strip holds at least four tabs.
		assertTrue(tabs.getChildCount() >= 4);
		// the first start preselects the second tab, the week view
		assertEquals(WeekViewActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
		tabs.getChildAt(0).performClick();
		// Tapping tab 0 opens the month list.
		assertEquals(ListViewActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
		// The tapped index is remembered under "HOME_TAB"; the default of -1 would fail the check.
		assertEquals(0, Config.me().getSelectedTabIndex("HOME_TAB", -1));
		// Takes the launcher through pause, stop and destroy to end its lifecycle.
		home.pause().stop().destroy();
	}

	@Test
	public void quickSettingsWriteTheirKeyAndRefreshTheScreen() {
		ListViewActivity act = Robolectric.buildActivity(ListViewActivity.class).setup().get();
		// Saved after the screen loaded, so the three rows at the end show that the setting change
		// reloaded it.
		save("Report", at(20, 10), 30);
		// Action bar item 1 opens the quick settings dialog.
		act.getGDActionBar().getItem(1).getItemView().performClick();
		ShadowLooper.idleMainLooper();
		View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		// Its first toggle belongs to the "setting_repeat_once" entry; clicking the row around it
		// flips the value.
		CompoundButton repeatOnce = all(dialog, CompoundButton.class, new ArrayList<CompoundButton>()).get(0);
		((View) repeatOnce.getParent()).performClick();
		assertTrue(Config.me().getBoolean("setting_repeat_once", false));
		((View) repeatOnce.getParent()).performClick();
		// The default of true means only a stored false can pass, which proves the second click
		// wrote the key.
		assertFalse(Config.me().getBoolean("setting_repeat_once", true));
		assertEquals(3, rows(act));
	}
}
