/*
 * Opens the bar and pie chart screens, triggers their stat action and inspects the chart data
 * built from schedules saved through the WeekViewActivityTest helpers. Paid tests switch the
 * offers gate on, and the After method switches it off again. Without payment the stat is refused,
 * and the bar chart stays empty and hidden. The pie test also checks the drawn percentage labels
 * and that the export action writes one JPEG into DCIM.
 */
package org.welsalor.dsw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.welsalor.ads.TestOffers;
import org.welsalor.base.Config;
import org.welsalor.ds.activity.CountBarChartActivity;
import org.welsalor.ds.activity.FinishPieChartActivity;
import org.welsalor.dsw.R;
import org.welsalor.dsw.dao.ScheduleDao;
import org.welsalor.gdbase.activity.BaseGDActivity;

/**
 * Charts of this month (the default period): today a finished 2-hour and an unfinished 1-hour
 * schedule; tomorrow holds the three 1-hour samples of a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartActivityTest {

	@After
	public void unpaid() {
		TestOffers.setPaid(false);
	}

	private static void saveToday() {
		// Gym today at 9:00 for 2 hours, marked finished, and Read today at 13:00 with the
		// helper's default length, left unfinished.
		long id = WeekViewActivityTest.save("Gym", WeekViewActivityTest.at(0, 9), 2);
		ScheduleDao.me().updateState(id, true);
		WeekViewActivityTest.save("Read", WeekViewActivityTest.at(0, 13));
	}

	/** Opens the screen and taps its stat button (bar item 0). */
	private static <A extends BaseGDActivity> A stat(Class<A> screen) {
		A activity = Robolectric.buildActivity(screen).setup().get();
		activity.onActionBarItemClicked(0);
		// Advances the main looper by two seconds, so delayed work started by the stat action
		// completes before the chart is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return activity;
	}

	@Test
	public void barsHoldCountsOfEachDay() {
		TestOffers.setPaid(true);
		saveToday();
		BarChart chart = (BarChart) WeekViewActivityTest.find(stat(CountBarChartActivity.class).getWindow().getDecorView(), BarChart.class);
		// Entries are indexed by day of month from 0, so the 15th is entry 14.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
		assertEquals(2f, chart.getBarData().getDataSetByIndex(0).getEntryForIndex(today).getY(), 0);
		assertEquals(1f, chart.getBarData().getDataSetByIndex(1).getEntryForIndex(today).getY(), 0);
	}

	@Test
	public void statIsRefusedWithoutOffers() {
		saveToday();
		BarChart chart = (BarChart) WeekViewActivityTest.find(stat(CountBarChartActivity.class).getWindow().getDecorView(), BarChart.class);
		assertNull(chart.getBarData());
		assertEquals(View.GONE, chart.getVisibility());
	}

	@Test
	public void pieSlicesHoldHoursAndExportSavesTheImage() {
		TestOffers.setPaid(true);
		// Unit 0 gives values in hours, as the expected 2 + 700 = 702 shows.
		Config.me().putInt("pref_stat_chart_unit", 0);
		saveToday();
		// a finished one of 700 hours: more milliseconds than an int holds
		ScheduleDao.me().updateState(WeekViewActivityTest.save("Trip", WeekViewActivityTest.at(0, 6), 700), true);
		FinishPieChartActivity activity = stat(FinishPieChartActivity.class);
		PieChart chart = (PieChart) WeekViewActivityTest.find(activity.getWindow().getDecorView(), PieChart.class);
		PieData data = chart.getData();
		Calendar tomorrow = WeekViewActivityTest.at(1, 0);
		// The fresh-install samples lie tomorrow and count only while tomorrow is in this month;
		// on a month's last day they fall outside the period.
		int samples = tomorrow.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH) ? 3 : 0;
		// Slice 0 holds the finished hours, 2 + 700 = 702, which as milliseconds would exceed an
		// int; slice 1 holds the unfinished hour plus any samples.
		assertEquals(702f, data.getDataSet().getEntryForIndex(0).getValue(), 0);
		assertEquals(1f + samples, data.getDataSet().getEntryForIndex(1).getValue(), 0);
		// the slices are labelled with their share of the whole
		final List<String> drawn = new ArrayList<String>();
		// Records each text the chart draws instead of checking pixels.
		chart.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}
		});
		// With no samples the share is 702 / 703 * 100, about 99.86, formatted the same way the
		// chart formats it.
		assertTrue(drawn.toString(), drawn.contains(new PercentFormatter().getFormattedValue(702f / (703 + samples) * 100)));

		// Item 1 exports; the file must already exist under DCIM when the call returns.
		activity.onActionBarItemClicked(1);
		File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM").listFiles();
		assertEquals(1, saved.length);
		String name = saved[0].getName();
		assertTrue(name, name.startsWith(activity.getString(R.string.stat_chart_finish_pie) + "_") && name.endsWith(".jpg"));
	}
}
