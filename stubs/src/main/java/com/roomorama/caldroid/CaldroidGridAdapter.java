// Stand-in for com.roomorama.caldroid.CaldroidGridAdapter (Caldroid library), written from this app's
// callers: the date cells of one month grid (whole weeks, from the start day of the week), with the
// calendar's data and the caller's extra data.
package com.roomorama.caldroid;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;

public class CaldroidGridAdapter extends BaseAdapter {
    protected Context context;
    protected int month;
    protected int year;
    protected ArrayList<DateTime> datetimeList;
    protected HashMap<String, Object> caldroidData;
    protected HashMap<String, Object> extraData;
    private final DateTime mToday = DateTime.today(TimeZone.getDefault());

    /** month is 1-based. */
    public CaldroidGridAdapter(Context context, int month, int year, HashMap<String, Object> caldroidData,
            HashMap<String, Object> extraData) {
        this.context = context;
        this.month = month;
        this.year = year;
        this.caldroidData = caldroidData;
        this.extraData = extraData;
        datetimeList = buildDates();
    }

    private ArrayList<DateTime> buildDates() {
        int startDay = intData(CaldroidFragment.START_DAY_OF_WEEK, CaldroidFragment.SUNDAY);
        boolean sixWeeks = caldroidData != null && Boolean.TRUE.equals(caldroidData.get(CaldroidFragment.SIX_WEEKS_IN_CALENDAR));
        DateTime first = DateTime.forDateOnly(year, month, 1);
        // getWeekDay: 1 = Sunday ... 7 = Saturday, as java.util.Calendar and START_DAY_OF_WEEK
        int lead = (first.getWeekDay() - startDay + 7) % 7;
        int cells = lead + first.getNumDaysInMonth();
        int rows = sixWeeks ? 6 : (cells + 6) / 7;
        ArrayList<DateTime> dates = new ArrayList<>();
        DateTime day = first.minusDays(lead);
        for (int i = 0; i < rows * 7; i++) {
            dates.add(day);
            day = day.plusDays(1);
        }
        return dates;
    }

    private int intData(String key, int def) {
        Object v = caldroidData == null ? null : caldroidData.get(key);
        return v instanceof Integer ? (Integer) v : def;
    }

    public ArrayList<DateTime> getDatetimeList() {
        return datetimeList;
    }

    /** Day number in the cell; days of other months are greyed, today is highlighted. */
    protected void customizeTextView(int position, TextView cellView) {
        // Styles only other-month days and today, whereas Caldroid's cells also show disabled and
        // selected dates.
        DateTime date = datetimeList.get(position);
        cellView.setText(String.valueOf(date.getDay()));
        cellView.setTextColor(date.getMonth() == month ? Color.BLACK : Color.LTGRAY);
        cellView.setBackgroundColor(date.isSameDayAs(mToday) ? Color.rgb(0xB3, 0xD9, 0xF7) : Color.TRANSPARENT);
    }

    @Override
    public int getCount() {
        return datetimeList.size();
    }

    @Override
    public Object getItem(int position) {
        return datetimeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Makes a bare TextView cell, where Caldroid inflates its own date cell layout.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 24, 0, 24);
        customizeTextView(position, tv);
        return tv;
    }
}
