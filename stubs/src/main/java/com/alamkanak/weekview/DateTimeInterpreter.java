// Stand-in for com.alamkanak.weekview.DateTimeInterpreter (Android Week View library, the extended
// form this app calls), written from its callers: texts of the day header and hour axis, and which
// days get the holiday background.
package com.alamkanak.weekview;

import java.util.Calendar;

public interface DateTimeInterpreter {
    String interpretDate(Calendar date);

    /** Second header line (e.g. the lunar day), shown when the view's lunar day is on. */
    String interpretSubDate(Calendar date);

    String interpretTime(int hour);

    boolean isHoliday(Calendar date);
}
