/*
 * Drives schedule export from the More screen and reads the .xls back through the shared content
 * uri. openExport clicks the More screen's export button and builds the export activity from the
 * intent it starts. export submits the form and polls the main looper until a dialog appears. The
 * single test exports one month, then makes the target path unwritable to get the failure toast,
 * then runs a third export that meets the offers dialog and writes no file.
 */
package org.welsalor.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.welsalor.base.Config;
import org.welsalor.base.dao.TagDao;
import org.welsalor.base.dao.TagInfo;
import org.welsalor.base.dao.TagItemsDao;
import org.welsalor.base.input.ButtonInput;
import org.welsalor.base.util.DateUtil;
import org.welsalor.ds.R;
import org.welsalor.ds.activity.ExportScheduleActivity;
import org.welsalor.ds.activity.MoreActivity;
import org.welsalor.dsw.dao.QueryParams;
import org.welsalor.dsw.dao.ScheduleDao;
import org.welsalor.dsw.dao.ScheduleInfo;
import org.welsalor.repeat.RepeatJobTest;

/**
 * Export from the More screen: one month's schedules with their tags go into the .xls; two
 * exports are free, the third meets the closed offers gate.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportJobTest {

	/**
	 * Saves a one-hour schedule starting at day. comment may be null.
	 */
	private static long save(String title, String comment, Calendar day) {
		ScheduleInfo s = new ScheduleInfo();
		s.title = title;
		s.comment = comment;
		s.day = day.getTimeInMillis();
		s.startTime = s.day;
		s.endTime = s.day + 3600000;
		return ScheduleDao.me().save(s);
	}

	private ExportScheduleActivity openExport() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		String label = more.getString(R.string.export_schedule);
		// RepeatJobTest.find gathers every matching view into the given list. Each button is
		// matched by its first TextView, and its first child receives the click.
		for (ButtonInput b : RepeatJobTest.find(more.getWindow().getDecorView(), ButtonInput.class, new ArrayList<ButtonInput>())) {
			List<TextView> texts = RepeatJobTest.find(b, TextView.class, new ArrayList<TextView>());
			if (label.equals(texts.get(0).getText().toString())) {
				b.getChildAt(0).performClick();
			}
		}
		// The More screen starts the export screen, so its next started intent is used to build
		// the export activity.
		return Robolectric.buildActivity(ExportScheduleActivity.class, shadowOf(more).getNextStartedActivity())
				.setup().get();
	}

	private static void export(ExportScheduleActivity act) throws Exception {
		ShadowAlertDialog.reset();
		RepeatJobTest.submit(act);
		// Up to 100 rounds of 50 ms, about 5 s, idling the main looper each round until some
		// dialog appears.
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void exportsOneMonthWithTagsThenTheGateCloses() throws Exception {
		// the first and the last minutes of the month are in the period
		Calendar c = Calendar.getInstance();
		// Day 1 at 00:10. Seconds and milliseconds are left from the current time.
		c.set(Calendar.DATE, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 10);
		// drop the app's sample schedules
		for (ScheduleInfo s : ScheduleDao.me().query(new QueryParams())) {
			// Every row the empty search returns is deleted, so the sheet holds only the rows
			// saved here.
			ScheduleDao.me().delete(s.id);
		}
		// The first stored tag is attached to the first-day row only.
		TagInfo tag = TagDao.me().getAll().get(0);
		long tagged = save("Dentist", null, c);
		TagItemsDao.me().saveItemTags(tagged, List.of(tag.id));
		c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 50);
		save("Report", "draft first", c);
		// One month later is outside the exported period, so the sheet has a header plus two rows.
		Calendar next = (Calendar) c.clone();
		next.add(Calendar.MONTH, 1);
		save("Next month", null, next);

		ExportScheduleActivity act = openExport();
		export(act);
		// The expected file name joins the app name with the first and last day of the current
		// month.
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DATE, 1);
		Calendar last = Calendar.getInstance();
		last.set(Calendar.DATE, last.getActualMaximum(Calendar.DATE));
		File file = new File(Config.me().getPrivateDocumentsDir(), act.getString(R.string.app_name) + "_"
				+ DateUtil.dateString(first.getTimeInMillis()) + "_" + DateUtil.dateString(last.getTimeInMillis()) + ".xls");
		// read it back the way a receiving app does: through the shared content uri
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The started activity carries the send intent inside EXTRA_INTENT, and its EXTRA_STREAM
		// is the uri that is read.
		Intent send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		Workbook book = Workbook.getWorkbook(act.getContentResolver().openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)));
		Sheet sheet = book.getSheet(0);
		assertEquals(3, sheet.getRows());
		String[] header = { act.getString(R.string.date), act.getString(R.string.content), act.getString(R.string.comment),
				act.getString(R.string.start_time), act.getString(R.string.end_time), act.getString(R.string.tag) };
		for (int col = 0; col < header.length; col++) {
			assertEquals(header[col], sheet.getCell(col, 0).getContents());
		}
		assertEquals(DateUtil.dateString(c.getTimeInMillis()), sheet.getCell(0, 2).getContents());
		assertEquals("Dentist", sheet.getCell(1, 1).getContents());
		// The tag cell is trimmed before the name is compared.
		assertEquals(tag.name, sheet.getCell(5, 1).getContents().trim());
		assertEquals("Report", sheet.getCell(1, 2).getContents());
		assertEquals("draft first", sheet.getCell(2, 2).getContents());
		assertEquals(DateUtil.timeString(c.getTimeInMillis()), sheet.getCell(3, 2).getContents());
		// The untagged row's tag cell is empty.
		assertEquals("", sheet.getCell(5, 2).getContents());
		book.close();

		// a file that cannot be written is reported, and not offered
		assertTrue(file.delete() && file.mkdir());
		// A directory now sits at the file's path, so writing fails. No share dialog appears, and
		// the export_failed toast is shown.
		export(openExport());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(act.getString(R.string.export_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(file.delete());
		// With the directory removed, the third export shows the offers message with the count 5.
		export(openExport());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.contains(act.getString(org.welsalor.base.R.string.need_offers, 5)));
		// After a further 200 ms and an idle, the file still does not exist, so a gated export
		// writes nothing.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(file.exists());
	}
}
