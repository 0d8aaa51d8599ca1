// Stand-in for com.github.mikephil.charting.components.XAxis (MPAndroidChart), written from this app's
// callers: the horizontal axis of a bar chart, labelled at each whole x.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
