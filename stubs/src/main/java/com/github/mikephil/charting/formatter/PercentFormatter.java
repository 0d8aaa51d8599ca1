// Stand-in for com.github.mikephil.charting.formatter.PercentFormatter (MPAndroidChart), written from
// this app's callers: writes a value with one decimal and a percent sign.
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public class PercentFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        return String.format(Locale.getDefault(), "%.1f %%", value);
    }
}
