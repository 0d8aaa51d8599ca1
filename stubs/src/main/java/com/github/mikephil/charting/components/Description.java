// Stand-in for com.github.mikephil.charting.components.Description (MPAndroidChart), written from this
// app's callers: whether the chart's description is shown (this app only turns it off).
package com.github.mikephil.charting.components;

public class Description {
    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
