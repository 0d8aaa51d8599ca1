// Stand-in for com.github.mikephil.charting.interfaces.datasets.IDataSet (MPAndroidChart), written
// from this app's callers: a labelled, coloured list of entries.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {
    int getEntryCount();

    T getEntryForIndex(int index);

    String getLabel();

    /** Colour of the index-th entry (colours repeat). */
    int getColor(int index);
}
