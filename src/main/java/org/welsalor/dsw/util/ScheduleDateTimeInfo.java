/*
 * Bundles a schedule's day and start and end moments as epoch milliseconds taken from Calendar
 * objects.
 */
package org.welsalor.dsw.util;

import java.util.Calendar;

public class ScheduleDateTimeInfo {
    public long day;
    public long start;
    public long end;

    public ScheduleDateTimeInfo(Calendar day, Calendar start, Calendar end) {
        this.day = day.getTimeInMillis();
        this.start = start.getTimeInMillis();
        this.end = end.getTimeInMillis();
    }

    /**
     * Only the day is set, so start and end stay 0.
     */
    public ScheduleDateTimeInfo(Calendar day) {
        this.day = day.getTimeInMillis();
    }
}
