// Stand-in for com.github.mikephil.charting.data.PieEntry (MPAndroidChart), written from this app's
// callers: the value and label of one pie slice.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label) {
        super(0, value);
        this.label = label;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return label;
    }
}
