// Stand-in for com.github.mikephil.charting.data.ChartData (MPAndroidChart), written from this app's
// callers: the data sets of a chart with how their values are written.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChartData<T extends IDataSet<? extends Entry>> {
    protected final List<T> mDataSets;
    private ValueFormatter mValueFormatter = new ValueFormatter();
    private int mValueTextColor = Color.BLACK;
    private float mValueTextSize = 9f;

    @SafeVarargs
    public ChartData(T... dataSets) {
        mDataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return mDataSets.get(index);
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    /** Size in sp. */
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    /** Largest y of all entries (0 when none is above it). */
    public float getYMax() {
        float max = 0;
        for (T set : mDataSets)
            for (int i = 0; i < set.getEntryCount(); i++)
                max = Math.max(max, set.getEntryForIndex(i).getY());
        return max;
    }
}
