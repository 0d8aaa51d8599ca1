/*
 * Draws a grouped bar chart with two bars per time bucket, all schedules against finished ones,
 * measured as a count or in hours. onStat splits the chosen date period into buckets: a year into
 * weeks, months or quarters as picked by the stat period input, a week into 7 days, and a month
 * into its days. Each bucket is queried twice through stat, and onDataSet then sizes the x axis
 * and groups the bars using the spacing fields.
 */
package org.welsalor.dsw.activity;

import android.app.Activity;
import android.graphics.Color;
import android.util.Pair;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.welsalor.base.util.DatePeriodUtil;
import org.welsalor.base.util.DateUtil;
import org.welsalor.base.util.Utils;
import org.welsalor.chartlib.ChartUtil;
import org.welsalor.dsw.R;

public class CountBarChartActivityWrapper extends BaseScheduleChartActivityWrapper<BarChart, BarData> {
    /**
     * With two data sets, a group spans (0.45 + 0.02) × 2 + 0.06 = 1.0 x units, so group i
     * occupies exactly one unit starting at i; changing any of these three values breaks that fit.
     */
    float mGroupSpace = 0.06f;
    float mBarSpace = 0.02f;
    float mBarWidth = 0.45f;

    public CountBarChartActivityWrapper(Activity activity) {
        super(activity);
    }

    @Override
    protected void createAllInput() {
        super.createAllInput();
    }

    @Override
    protected String buildFileName() {
        return getString(R.string.stat_chart_count_bar) + "_" + mDatePeriodInput.getFormatPeriodString();
    }

    @Override
    protected void initCart(BarChart chart) {
        super.initCart(chart);
        ChartUtil.initBarChart(chart);
        // Starting at zero, with granularity 1 and an integer formatter, keeps the y axis on whole
        // numbers, matching counts and whole hours.
        chart.getAxisLeft().setAxisMinimum(0f);
        chart.getAxisLeft().setGranularity(1f);
        chart.getAxisLeft().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf((int)value);
            }
        });
        chart.setFitBars(true);
    }

    @Override
    protected BarChart createChart() {
        return new BarChart(getActivity());
    }

    // the stat period selector only applies to yearly periods
    protected void onDatePeriodChanged() {
        if (mDatePeriodInput.getValue().periodType == DatePeriodUtil.TYPE_YEAR) {
            mStatPeriodInput.show();
        } else {
            mStatPeriodInput.hide();
        }
    }

    // first: all schedules (state -1), second: finished schedules (state 1)
    private Pair<Float, Float> stat(DatePeriodUtil.DatePeriod period, List<Long> tagIds, int unit) {
        return new Pair<>(stat(period.start, period.end, tagIds, -1, unit), stat(period.start, period.end, tagIds, 1, unit));
    }

    protected void onDataSet(BarData data) {
        super.onDataSet(data);
        // Runs after super.onDataSet and reads the chart's bar data. The axis width is one group
        // per bucket, for example 1.0 × 12 = 12 for months, and groupBars from 0 lines the groups
        // up with that range.
        mChart.getXAxis().setAxisMaximum(mChart.getBarData().getGroupWidth(mGroupSpace, mBarSpace) * data.getDataSetByIndex(0).getEntryCount());
        mChart.groupBars(0, mGroupSpace, mBarSpace);
    }

    /**
     * Treats null data, and data whose every bar is zero or less, as empty, so a period with no
     * schedules counts as having no data.
     */
    protected boolean isDataEmpty(BarData data) {
        if (data == null) {
            return true;
        }
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet s = data.getDataSetByIndex(i);
            for (int j = 0; j < s.getEntryCount(); j++) {
                if (s.getEntryForIndex(j).getY() > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected BarData onStat() {
        // Stays null when the tag input was never created.
        List<Long> tagIds = null;
        if (mTagInput != null) {
            tagIds = mTagInput.getSelectedTagIds();
        }

        List<Pair<Float, Float>> list = new ArrayList<>();
        int periodType = mDatePeriodInput.getValue().periodType;
        if (periodType == DatePeriodUtil.TYPE_YEAR) {
            int count = 0;
            // Stat type 1 gives 12 months, 0 gives the year's week count from DateUtil, and 2
            // gives 4 quarters. Any other value leaves the list empty, so onStat returns null.
            int statType = mStatPeriodInput.getValue();
            if (statType == 1) {
                count = 12;
                for (int month = 0; month < 12; month++) {
                    list.add(stat(DatePeriodUtil.month(mDatePeriodInput.getYear(), month), tagIds, mUnitInput.getValue()));
                }
            } else if (statType == 0) {
                count = DateUtil.getMaxWeekNumOfYear(mDatePeriodInput.getYear());
                for (int week = 0; week < count; week++) {
                    list.add(stat(DatePeriodUtil.week(mDatePeriodInput.getYear(), week), tagIds, mUnitInput.getValue()));
                }
            } else if (statType == 2) {
                count = 4;
                for (int quarter = 0; quarter < 4; quarter++) {
                    list.add(stat(DatePeriodUtil.quarter(mDatePeriodInput.getYear(), quarter), tagIds, mUnitInput.getValue()));
                }
            }
            ChartUtil.initAxisLabels(mChart.getXAxis(), count);
        } else {
            // Days are stepped from a copy of the selected period, not from the input's own value.
            DatePeriodUtil.DatePeriod cloneBase = mDatePeriodInput.getValue().clone();
            int count = 0;
            // Day 0 is added before the bucket count is known, and the loop below adds days 1 to
            // count − 1. Other period types keep count at 0 and get only the first day.
            list.add(stat(DatePeriodUtil.nextDay(cloneBase, 0), tagIds, mUnitInput.getValue()));
            if (periodType == DatePeriodUtil.TYPE_WEEK) {
                count = 7;
                int dateOfMonth = cloneBase.start.get(Calendar.DAY_OF_MONTH);
                ChartUtil.initAxisLabels(mChart.getXAxis(), dateOfMonth, dateOfMonth + 6);
            } else if (periodType == DatePeriodUtil.TYPE_MONTH) {
                // The month's day count, such as 29 for a leap-year February, sets both the labels
                // and the bucket count.
                count = mDatePeriodInput.getValue().start.getActualMaximum(Calendar.DATE);
                ChartUtil.initAxisLabels(mChart.getXAxis(), count);
            }

            for (int i = 1; i < count; i++) {
                list.add(stat(DatePeriodUtil.nextDay(cloneBase, i), tagIds, mUnitInput.getValue()));
            }
        }

        if (list.size() > 0) {
            ArrayList<BarEntry> allValues = new ArrayList<>();
            ArrayList<BarEntry> finishedValues = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                // Both sets share x index i, so each bucket's all and finished bars sit in the
                // same group.
                allValues.add(new BarEntry(i, list.get(i).first));
                finishedValues.add(new BarEntry(i, list.get(i).second));
            }
            BarDataSet set = new BarDataSet(allValues, getString(R.string.all_count));
            set.setDrawIcons(false);
            set.setColor(Color.parseColor("#4F94CD"));
            BarDataSet set2 = new BarDataSet(finishedValues, getString(R.string.finished_count));
            set2.setDrawIcons(false);
            set2.setColor(Color.parseColor("#9ACD32"));
            BarData data = new BarData(set, set2);
            data.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    // Zero-valued bars get no label, which keeps empty buckets unlabelled.
                    if (value == 0) {
                        return "";
                    }
                    return Utils.getShowIntNum1(value);
                }
            });
            data.setValueTextColor(Color.WHITE);
            data.setBarWidth(mBarWidth);
            return data;
        }
        return null;
    }
}
