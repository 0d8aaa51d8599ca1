package org.welsalor.chartlib;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Shared chart styling: bar charts without description, x positions labelled from a first number on.
 */
public class ChartUtil {

    /** Common bar chart look: no description, whole-step x axis starting at 0. */
    public static void initBarChart(BarChart chart) {
        chart.getDescription().setEnabled(false);
        chart.getXAxis().setGranularity(1f);
        chart.getXAxis().setAxisMinimum(0f);
        chart.getLegend().setEnabled(true);
    }

    /** Labels the x positions 1..count. */
    public static void initAxisLabels(XAxis xAxis, int count) {
        initAxisLabels(xAxis, 1, count);
    }

    /** Labels the x positions from..to; position 0 is from. */
    public static void initAxisLabels(XAxis xAxis, final int from, final int to) {
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int label = from + (int) value;
                if (value < 0 || label > to)
                    return "";
                return String.valueOf(label);
            }
        });
    }
}
