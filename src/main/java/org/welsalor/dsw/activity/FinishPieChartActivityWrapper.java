/*
 * Draws a pie chart splitting the schedules of the chosen date period into finished and
 * unfinished, optionally filtered by the selected tags and measured in the chosen unit. onStat
 * asks the base class's five-argument stat for each state, passing 1 for finished and 0 for
 * unfinished, and wraps the two values in one PieDataSet. isDataEmpty decides whether that result
 * counts as empty. The stat-period input is hidden, and on post-create the date-period handler
 * runs so the chart is built for the initial period.
 */
package org.welsalor.dsw.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

import org.welsalor.base.util.DatePeriodUtil;
import org.welsalor.dsw.R;

public class FinishPieChartActivityWrapper extends BaseScheduleChartActivityWrapper<PieChart, PieData>
		implements OnChartValueSelectedListener {
	public FinishPieChartActivityWrapper(Activity activity) {
		super(activity);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		onDatePeriodChanged();
	}

	@Override
	protected String buildFileName() {
		// The chart's title text and the formatted date period are joined by an underscore, for
		// example "<title>_<period>".
		return getString(R.string.stat_chart_finish_pie) + "_" + mDatePeriodInput.getFormatPeriodString();
	}

	@Override
	protected PieChart createChart() {
		return new PieChart(getActivity());
	}

	@Override
	protected void onAllInputCreate() {
		super.onAllInputCreate();
		mStatPeriodInput.hide();
	}

	@Override
	protected boolean isDataEmpty(PieData data) {
		// Null data and data with no positive entry both count as empty: values 0 and 0 give true,
		// while 0 and 2 return false on reaching the 2.
		if (data == null) {
			return true;
		}
		int count = data.getDataSetCount();
		for (int i = 0; i < count; i++) {
			IPieDataSet set = data.getDataSetByIndex(i);
			int entryCount = set.getEntryCount();
			for (int j = 0; j < entryCount; j++) {
				if (set.getEntryForIndex(j).getValue() > 0) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	protected void initCart(PieChart chart) {
		super.initCart(chart);
		// Slices show their share of the whole, which the PercentFormatter set on the data marks
		// with a percent sign.
		chart.setUsePercentValues(true);
		chart.setDrawHoleEnabled(false);
		chart.getDescription().setEnabled(false);
		chart.setExtraOffsets(5,10,5,5);
		chart.setDragDecelerationFrictionCoef(0.95f);
		chart.setTransparentCircleRadius(61f);
		chart.setDrawCenterText(false);
		chart.setRotationAngle(0);
		chart.setRotationEnabled(true);
		chart.setHighlightPerTapEnabled(true);
		// This wrapper is the selection listener, but both of its callbacks below have empty
		// bodies.
		chart.setOnChartValueSelectedListener(this);

		chart.animateY(1400, Easing.EaseInOutQuad);
		Legend l = chart.getLegend();
		l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
		l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
		l.setOrientation(Legend.LegendOrientation.VERTICAL);
		l.setDrawInside(false);
		l.setXEntrySpace(7f);
		l.setYEntrySpace(0f);
		l.setYOffset(0f);
		chart.setEntryLabelColor(Color.WHITE);
		chart.setEntryLabelTextSize(12f);
		// Passing null clears any highlight, so no slice starts selected.
		chart.highlightValues(null);
	}

	/**
	 * Always yields two pairs in a fixed order, finished then unfinished; the order matters
	 * because colors below are assigned by position.
	 */
	private List<Pair<String,Float>> stat(DatePeriodUtil.DatePeriod date, List<Long> tagIds, int unit) {
		List<Pair<String,Float>> dotList = new ArrayList<>();
		dotList.add(new Pair<>(getString(R.string.finished), stat(date.start, date.end, tagIds, 1, unit)));
		dotList.add(new Pair<>(getString(R.string.unfinished), stat(date.start, date.end, tagIds, 0, unit)));
		return dotList;
	}

	@Override
	protected PieData onStat() {
		// tagIds stays null when the screen has no tag input, and null is passed on to the
		// statistic unchanged.
		List<Long> tagIds = null;
		if (mTagInput != null) {
			tagIds = mTagInput.getSelectedTagIds();
		}
		List<Pair<String, Float>> dotList = stat(mDatePeriodInput.getValue(), tagIds, mUnitInput.getValue());
		PieData data;
		if (dotList != null && dotList.size() > 0) {
			ArrayList<PieEntry> entries = new ArrayList<>();
			for (int i = 0; i < dotList.size(); i++) {
				// PieEntry takes the value first and the label second. With finished 3 and
				// unfinished 1, the slices read 75% and 25% because percent values are turned on.
				entries.add(new PieEntry(dotList.get(i).second, dotList.get(i).first));
			}
			PieDataSet dataSet = new PieDataSet(entries, "");
			dataSet.setDrawIcons(false);
			dataSet.setSliceSpace(3f);
			dataSet.setIconsOffset(new MPPointF(0, 40));
			dataSet.setSelectionShift(5f);
			ArrayList<Integer> colors = new ArrayList<>();
			// The first color goes to the finished slice and the second to the unfinished one,
			// matching the entry order built by stat.
			colors.add(Color.parseColor("#9ACD32"));
			colors.add(Color.parseColor("#4F94CD"));
			dataSet.setColors(colors);
			data = new PieData(dataSet);
			// Formats each slice value with a percent sign, in white 11-size text on the colored
			// slices.
			data.setValueFormatter(new PercentFormatter());
			data.setValueTextSize(11f);
			data.setValueTextColor(Color.WHITE);
		} else {
			data = null;
		}
		return data;
	}

	@Override
	protected boolean hidePeriodQuarter() {
		return false;
	}

	@Override
	public void onValueSelected(Entry e, Highlight h) {

	}

	@Override
	public void onNothingSelected() {

	}

}
