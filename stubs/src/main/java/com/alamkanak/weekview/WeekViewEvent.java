// Stand-in for com.alamkanak.weekview.WeekViewEvent (Android Week View library), written from this
// app's callers: one event of the week grid with its time span, colours and finished state.
package com.alamkanak.weekview;

import java.util.Calendar;

public class WeekViewEvent {
    private final long mId;
    private final String mName;
    private final Calendar mStartTime;
    private final Calendar mEndTime;
    private final boolean mFinished;
    private int mColor;
    private int mFontColor = -1;

    public WeekViewEvent(long id, String name, String location, Calendar startTime, Calendar endTime, boolean finished) {
        mId = id;
        mName = name;
        mStartTime = startTime;
        mEndTime = endTime;
        mFinished = finished;
    }

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public Calendar getStartTime() {
        return mStartTime;
    }

    public Calendar getEndTime() {
        return mEndTime;
    }

    public boolean isFinished() {
        return mFinished;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    /** -1 means the default (white) text colour. */
    public int getFontColor() {
        return mFontColor;
    }

    public void setFontColor(int fontColor) {
        mFontColor = fontColor;
    }
}
