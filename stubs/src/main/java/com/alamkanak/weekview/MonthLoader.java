// Stand-in for com.alamkanak.weekview.MonthLoader (Android Week View library), written from this
// app's callers: asks the MonthChangeListener once for each month the week grid shows and keeps the
// answer until the data set is reported changed.
package com.alamkanak.weekview;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class MonthLoader {

    public interface MonthChangeListener {
        /** newMonth is 1-based (January is 1). */
        List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth);
    }

    private final MonthChangeListener mListener;
    private final SparseArray<List<? extends WeekViewEvent>> mMonths = new SparseArray<>();

    public MonthLoader(MonthChangeListener listener) {
        mListener = listener;
    }

    /** Events of one month; month is 1-based. */
    List<? extends WeekViewEvent> getEvents(int year, int month) {
        int key = year * 12 + month - 1;
        List<? extends WeekViewEvent> events = mMonths.get(key);
        if (events == null) {
            events = mListener.onMonthChange(year, month);
            if (events == null)
                events = new ArrayList<WeekViewEvent>();
            mMonths.put(key, events);
        }
        return events;
    }

    void clear() {
        mMonths.clear();
    }
}
