package org.welsalor.dsw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;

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
		long id = WeekViewActivityTest.save("Gym", WeekViewActivityTest.at(0, 9), 2);
		ScheduleDao.me().updateState(id, true);
		WeekViewActivityTest.save("Read", WeekViewActivityTest.at(0, 13));
	}

	/** Opens the screen and taps its stat button (bar item 0). */
	private static <A extends BaseGDActivity> A stat(Class<A> screen) {
		A activity = Robolectric.buildActivity(screen).setup().get();
		activity.onActionBarItemClicked(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return activity;
	}

	@Test
	public void barsHoldCountsOfEachDay() {
		TestOffers.setPaid(true);
		saveToday();
		BarChart chart = (BarChart) WeekViewActivityTest.find(stat(CountBarChartActivity.class).getWindow().getDecorView(), BarChart.class);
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
		Config.me().putInt("pref_stat_chart_unit", 0);
		saveToday();
		FinishPieChartActivity activity = stat(FinishPieChartActivity.class);
		PieData data = ((PieChart) WeekViewActivityTest.find(activity.getWindow().getDecorView(), PieChart.class)).getData();
		Calendar tomorrow = WeekViewActivityTest.at(1, 0);
		int samples = tomorrow.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH) ? 3 : 0;
		assertEquals(2f, data.getDataSet().getEntryForIndex(0).getValue(), 0);
		assertEquals(1f + samples, data.getDataSet().getEntryForIndex(1).getValue(), 0);

		activity.onActionBarItemClicked(1);
		File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM").listFiles();
		assertEquals(1, saved.length);
		String name = saved[0].getName();
		assertTrue(name, name.startsWith(activity.getString(R.string.stat_chart_finish_pie) + "_") && name.endsWith(".jpg"));
	}
}
