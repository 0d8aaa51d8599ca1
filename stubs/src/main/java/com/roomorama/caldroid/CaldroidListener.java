// Stand-in for com.roomorama.caldroid.CaldroidListener (Caldroid library), written from this app's
// callers: told of a tapped date and of the month the calendar now shows.
package com.roomorama.caldroid;

import android.view.View;

import java.util.Date;

public abstract class CaldroidListener {
    public abstract void onSelectDate(Date date, View view);

    /** month is 1-based (January is 1). */
    public void onChangeMonth(int month, int year) {
    }
}
