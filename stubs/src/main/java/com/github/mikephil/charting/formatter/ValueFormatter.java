// Stand-in for com.github.mikephil.charting.formatter.ValueFormatter (MPAndroidChart v3.1.0 API),
// written from this app's callers: turns a value (or an axis position) into its label.
package com.github.mikephil.charting.formatter;

public class ValueFormatter {
    public String getFormattedValue(float value) {
        if (value == (int) value)
            return String.valueOf((int) value);
        return String.valueOf(value);
    }
}
