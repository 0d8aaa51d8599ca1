// Stand-in for com.github.mikephil.charting.components.AxisBase (MPAndroidChart), written from this
// app's callers: an axis range with its step and label formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class AxisBase {
    private Float mAxisMinimum;
    private Float mAxisMaximum;
    private float mGranularity = 1f;
    private ValueFormatter mValueFormatter = new ValueFormatter();

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    /** The set minimum, or def when none is set. */
    public float getAxisMinimum(float def) {
        return mAxisMinimum == null ? def : mAxisMinimum;
    }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
    }

    /** The set maximum, or def when none is set. */
    public float getAxisMaximum(float def) {
        return mAxisMaximum == null ? def : mAxisMaximum;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public float getGranularity() {
        return mGranularity;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }
}
