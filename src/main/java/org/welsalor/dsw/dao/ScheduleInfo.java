/*
 * Plain data holder for one schedule entry, with public fields read and written directly by other
 * code. clone builds an independent copy field by field, and repeatEndNextDay turns the repeat end
 * date into the midnight that follows it.
 */
package org.welsalor.dsw.dao;

import java.util.Calendar;

public class ScheduleInfo {
    /**
     * Builds a new instance and assigns every one of the nineteen fields by hand, so any field
     * added later must also be copied here or the copy silently keeps its default. The two String
     * fields share references with the original, which is harmless because strings are immutable.
     */
    public ScheduleInfo clone() {
        ScheduleInfo clone = new ScheduleInfo();
        clone.id = this.id;
        clone.parentId = this.parentId;
        clone.repeatEndDate = this.repeatEndDate;
        clone.finishTime = this.finishTime;
        clone.title = this.title;
        clone.comment = this.comment;
        clone.day = this.day;
        clone.color = this.color;
        clone.fontColor = this.fontColor;
        clone.startTime = this.startTime;
        clone.endTime = this.endTime;
        clone.alarmId = this.alarmId;
        clone.remindTime = this.remindTime;
        clone.remindEndTime = this.remindEndTime;
        clone.remind = this.remind;
        clone.remindEnd = this.remindEnd;
        clone.finished = this.finished;
        clone.syncMe = this.syncMe;
        clone.deleteMeAfterSync = this.deleteMeAfterSync;
        return clone;
    }

    public long id;
    public long parentId;
    public String title;
    public int color;
    public int fontColor;
    public String comment;
    public long day;
    public long startTime;
    public long endTime;
    public long repeatEndDate;
    public long finishTime;
    public long alarmId;
    public long remindTime;
    public long remindEndTime;
    public boolean remindEnd;
    public boolean remind;
    public boolean finished;
    public boolean syncMe;
    public boolean deleteMeAfterSync;

    /**
     * Returns 00:00:00.000 of the day after repeatEndDate in the default time zone, usable as an
     * exclusive upper bound. For example, 15:30 on the 31st of a month becomes 00:00 on the 1st of
     * the next month, since add rolls the month over. A zero or negative value is returned
     * unchanged.
     */
    public long repeatEndNextDay() {
        if(repeatEndDate > 0) {
            Calendar ret = Calendar.getInstance();
            ret.setTimeInMillis(repeatEndDate);
            ret.add(Calendar.DAY_OF_MONTH, 1);
            ret.set(Calendar.HOUR_OF_DAY, 0);
            ret.set(Calendar.MINUTE, 0);
            ret.set(Calendar.SECOND, 0);
            ret.set(Calendar.MILLISECOND, 0);
            return ret.getTimeInMillis();
        }
        return repeatEndDate;
    }
}
