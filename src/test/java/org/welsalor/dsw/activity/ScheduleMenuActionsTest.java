/*
 * Tests each item of the long-press menu on the DayViewActivity list for the 3rd, seeded with
 * Dentist at 9:00 and Gym at 18:00. menu() opens that day's screen, long-presses a row and clicks
 * the item by its label, keeping the activity in mAct. Tests then answer any dialog through yes()
 * or Robolectric's shadow dialogs and check the result through ScheduleDao.
 */
package org.welsalor.dsw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.welsalor.dsw.activity.ScheduleScreensTest.at;
import static org.welsalor.dsw.activity.ScheduleScreensTest.click;
import static org.welsalor.dsw.activity.ScheduleScreensTest.longPress;
import static org.welsalor.dsw.activity.ScheduleScreensTest.save;
import static org.welsalor.dsw.activity.ScheduleScreensTest.yes;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.welsalor.ds.activity.DayViewActivity;
import org.welsalor.dsw.R;
import org.welsalor.dsw.dao.ScheduleDao;
import org.welsalor.dsw.dao.ScheduleInfo;

/**
 * The long-press menu of a list screen (here the day list of the 3rd) and what each item does.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleMenuActionsTest {
	/**
	 * Set again before each test from a freshly cleared table.
	 */
	private ScheduleInfo mDentist;
	private ScheduleInfo mGym;

	@Before
	public void setUp() {
		ScheduleInfo[] seed = ScheduleScreensTest.dentistAndGym();
		mDentist = seed[0];
		mGym = seed[1];
	}

	private DayViewActivity day(int d) {
		// The "_date_" extra is midnight of day d in this month.
		Intent i = new Intent().putExtra("_date_", at(d, 0));
		return Robolectric.buildActivity(DayViewActivity.class, i).setup().get();
	}

	private void menu(int row, int itemRes) {
		DayViewActivity act = day(3);
		// Kept so tests can read the started intents and window of the screen the menu came from.
		mAct = act;
		// Row 0 is Dentist and row 1 is Gym, following their start times.
		longPress(act, (ListView) act.findViewById(android.R.id.list), row, itemRes);
	}

	private DayViewActivity mAct;

	private List<ScheduleInfo> onDay(int d) {
		// What the DAO lists for day d, queried from that day's midnight.
		return ScheduleDao.me().queryByDay(-1, at(d, 0));
	}

	@Test
	public void shareSendsDateTimeAndTitle() {
		menu(0, R.string.share);
		Intent share = shadowOf(mAct).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// Only the trailing newline and title are checked, not the date and time part before them.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nDentist"));
	}

	@Test
	public void deleteAsksThenDeletesOnlyThatSchedule() {
		menu(0, R.string.delete);
		yes();
		// Gym's survival shows that only the pressed row's schedule was removed.
		assertNull(ScheduleDao.me().getById(mDentist.id));
		assertNotNull(ScheduleDao.me().getById(mGym.id));
	}

	@Test
	public void deleteOfARepeatAfterAPickedDate() {
		// Occurrences on the 10th and 17th fall on either side of the date picked below.
		ScheduleInfo child1 = child(10);
		ScheduleInfo child2 = child(17);
		menu(1, R.string.delete);
		// third choice: after a picked date (the 11th): later occurrences go, earlier stay
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Keeps the picker's year and month and moves the day to the 11th.
		picker.updateDate(picker.getDatePicker().getYear(), picker.getDatePicker().getMonth(), 11);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the deletion work posted by the positive button.
		ShadowLooper.idleMainLooper();
		// The 10th comes before the 11th and stays, while the 17th comes after and goes.
		assertNotNull(ScheduleDao.me().getById(child1.id));
		assertNull(ScheduleDao.me().getById(child2.id));
	}

	@Test
	public void deleteOfARepeatWholeSeries() {
		ScheduleInfo child1 = child(10);
		menu(1, R.string.delete);
		// Choice index 1 removes the parent and every child, but no other schedule.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowLooper.idleMainLooper();
		assertNull(ScheduleDao.me().getById(mGym.id));
		assertNull(ScheduleDao.me().getById(child1.id));
		assertNotNull(ScheduleDao.me().getById(mDentist.id));
	}

	/** Makes Gym a repeating schedule with an occurrence on day d. */
	private ScheduleInfo child(int d) {
		// The parent is saved with a nonzero alarmId; its clone then clears both id and alarmId
		// and points to the parent through parentId.
		mGym.alarmId = 7;
		ScheduleDao.me().save(mGym);
		ScheduleInfo c = mGym.clone();
		c.id = 0;
		c.alarmId = 0;
		c.parentId = mGym.id;
		// 18:00 on day d, lasting one hour (3,600,000 ms).
		c.day = at(d, 18);
		c.startTime = c.day;
		c.endTime = c.day + 3600000L;
		// Keeps the id that save returns, so tests can look up this occurrence.
		c.id = ScheduleDao.me().save(c);
		return c;
	}

	@Test
	public void deleteSameTitleRemovesEveryScheduleWithThatTitle() {
		// A second Gym on the 20th, outside this day list, must go too.
		ScheduleInfo gym2 = save("Gym", at(20, 18), 60);
		menu(1, R.string.delete_same_title);
		yes();
		assertNull(ScheduleDao.me().getById(mGym.id));
		assertNull(ScheduleDao.me().getById(gym2.id));
		assertNotNull(ScheduleDao.me().getById(mDentist.id));
	}

	@Test
	public void conditionDeleteRemovesTheChosenDays() {
		ScheduleInfo other = save("Report", at(20, 10), 30);
		menu(0, R.string.condition_delete);
		assertTrue(click(mAct.getWindow().getDecorView(), mAct.getString(R.string.delete)));
		yes();
		// Both schedules of the 3rd go, while Report on the 20th stays.
		assertEquals(0, onDay(3).size());
		assertNotNull(ScheduleDao.me().getById(other.id));
	}

	@Test
	public void copyOneItemToTheNextWeek() {
		menu(0, R.string.copy_move);
		// Without changing any option, only the pressed schedule is copied a week ahead, to the
		// 10th.
		assertTrue(click(mAct.getWindow().getDecorView(), mAct.getString(R.string.copy_to_next_week)));
		assertEquals(1, onDay(10).size());
		assertEquals("Dentist", onDay(10).get(0).title);
		// A copy leaves both originals on the 3rd.
		assertEquals(2, onDay(3).size());
	}

	@Test
	public void moveTheWholeDayToTheNextWeek() {
		menu(0, R.string.copy_move);
		((RadioButton) mAct.findViewById(R.id.copy_target_day)).performClick();
		((RadioButton) mAct.findViewById(R.id.copy_type_move)).performClick();
		assertTrue(click(mAct.getWindow().getDecorView(), mAct.getString(R.string.copy_to_next_week)));
		// With the target set to the whole day and the type set to move, both schedules leave the
		// 3rd for the 10th.
		assertEquals(0, onDay(3).size());
		assertEquals(2, onDay(10).size());
	}
}
