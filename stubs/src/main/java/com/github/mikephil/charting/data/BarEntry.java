// Stand-in for com.github.mikephil.charting.data.BarEntry (MPAndroidChart), written from this app's
// callers: the value of one bar.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
