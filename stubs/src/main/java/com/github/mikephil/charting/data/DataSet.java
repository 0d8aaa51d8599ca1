// Stand-in for com.github.mikephil.charting.data.DataSet (MPAndroidChart), written from this app's
// callers: entries with a label and colours.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    protected final List<T> mEntries;
    private final String mLabel;
    private List<Integer> mColors = new ArrayList<>();
    private boolean mDrawIcons = true;
    private MPPointF mIconsOffset = new MPPointF(0, 0);

    public DataSet(List<T> entries, String label) {
        mEntries = entries == null ? new ArrayList<T>() : entries;
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
    }

    @Override
    public int getEntryCount() {
        return mEntries.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    public void setColor(int color) {
        mColors = new ArrayList<>();
        mColors.add(color);
    }

    public void setColors(List<Integer> colors) {
        mColors = new ArrayList<>(colors);
    }

    public void setDrawIcons(boolean drawIcons) {
        mDrawIcons = drawIcons;
    }

    /**
     * Keeps a reference to the caller's point, whereas MPAndroidChart copies its x and y into the
     * set's own offset point.
     */
    public void setIconsOffset(MPPointF offset) {
        mIconsOffset = offset;
    }
}
