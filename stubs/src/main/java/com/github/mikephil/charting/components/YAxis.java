// Stand-in for com.github.mikephil.charting.components.YAxis (MPAndroidChart), written from this app's
// callers: the value axis of a bar chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
