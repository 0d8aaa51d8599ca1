// Stand-in for com.roomorama.caldroid.CaldroidFragment (Caldroid library, the form this app calls),
// written from its callers: a month title with previous/next buttons, a weekday header and a grid of
// date cells from getNewDatesGridAdapter; taps and month changes go to the CaldroidListener.
package com.roomorama.caldroid;

import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;

/**
 * Shows a single month grid and changes month by buttons or a horizontal fling, whereas Caldroid
 * pages through months in a ViewPager.
 */
public class CaldroidFragment extends Fragment {
    /** Weekdays as java.util.Calendar numbers them. */
    public static final int SUNDAY = 1;

    public static final String MONTH = "month";
    public static final String YEAR = "year";
    public static final String START_DAY_OF_WEEK = "startDayOfWeek";
    public static final String ENABLE_SWIPE = "enableSwipe";
    public static final String SIX_WEEKS_IN_CALENDAR = "sixWeeksInCalendar";

    /** The caller's per-date data, handed to each new dates adapter. */
    protected HashMap<String, Object> extraData = new HashMap<>();

    /** 1-based month. */
    protected int month;
    protected int year;
    protected int startDayOfWeek = SUNDAY;
    protected boolean enableSwipe = true;
    protected boolean sixWeeksInCalendar = true;

    private CaldroidListener mCaldroidListener;
    private TextView mMonthTitle;
    private GridView mWeekdayGridView;
    private GridView mDatesGridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar now = Calendar.getInstance();
        month = now.get(Calendar.MONTH) + 1;
        year = now.get(Calendar.YEAR);
        Bundle args = getArguments();
        if (args != null) {
            month = args.getInt(MONTH, month);
            year = args.getInt(YEAR, year);
            startDayOfWeek = args.getInt(START_DAY_OF_WEEK, SUNDAY);
            enableSwipe = args.getBoolean(ENABLE_SWIPE, true);
            sixWeeksInCalendar = args.getBoolean(SIX_WEEKS_IN_CALENDAR, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(getActivity());
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        Button prev = new Button(getActivity());
        prev.setText("<");
        prev.setOnClickListener(v -> prevMonth());
        mMonthTitle = new TextView(getActivity());
        mMonthTitle.setGravity(Gravity.CENTER);
        mMonthTitle.setTextSize(18);
        Button next = new Button(getActivity());
        next.setText(">");
        next.setOnClickListener(v -> nextMonth());
        titleBar.addView(prev);
        titleBar.addView(mMonthTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(next);
        root.addView(titleBar);

        mWeekdayGridView = new GridView(getActivity());
        mWeekdayGridView.setNumColumns(7);
        mWeekdayGridView.setAdapter(getNewWeekdayAdapter());
        root.addView(mWeekdayGridView);

        mDatesGridView = new GridView(getActivity());
        mDatesGridView.setNumColumns(7);
        // Every tapped cell reaches onSelectDate here, including days of other months, whereas
        // Caldroid ignores taps on disabled dates and on dates outside its min and max range.
        mDatesGridView.setOnItemClickListener((parent, view, position, id) -> {
            DateTime date = ((CaldroidGridAdapter) parent.getAdapter()).getDatetimeList().get(position);
            if (mCaldroidListener != null)
                mCaldroidListener.onSelectDate(new Date(date.getMilliseconds(TimeZone.getDefault())), view);
        });
        final GestureDetector swipe = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // enableSwipe only gates this fling here, while in Caldroid it switches swiping of
                // the month pager on or off.
                if (!enableSwipe || Math.abs(velocityX) < Math.abs(velocityY) * 2)
                    return false;
                if (velocityX < 0)
                    nextMonth();
                else
                    prevMonth();
                return true;
            }
        });
        mDatesGridView.setOnTouchListener((v, event) -> swipe.onTouchEvent(event));
        root.addView(mDatesGridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshView();
        if (mCaldroidListener != null)
            mCaldroidListener.onChangeMonth(month, year);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMonthTitle = null;
        mWeekdayGridView = null;
        mDatesGridView = null;
    }

    public void setCaldroidListener(CaldroidListener listener) {
        mCaldroidListener = listener;
    }

    public HashMap<String, Object> getCaldroidData() {
        // Holds only these two keys, while Caldroid's data map also carries its disabled,
        // selected, min and max dates.
        HashMap<String, Object> data = new HashMap<>();
        data.put(START_DAY_OF_WEEK, startDayOfWeek);
        data.put(SIX_WEEKS_IN_CALENDAR, sixWeeksInCalendar);
        return data;
    }

    public void setExtraData(HashMap<String, Object> extraData) {
        this.extraData = extraData;
    }

    /** Takes effect on the dates at the next refreshView; the weekday header keeps its adapter. */
    public void updateStartDayOfWeek(int startDayOfWeek) {
        this.startDayOfWeek = startDayOfWeek;
    }

    public GridView getWeekdayGridView() {
        return mWeekdayGridView;
    }

    /** Short weekday names, starting at the start day of the week. */
    public ArrayAdapter<String> getNewWeekdayAdapter() {
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        List<String> days = new ArrayList<>();
        for (int i = 0; i < 7; i++)
            days.add(names[(startDayOfWeek - 1 + i) % 7 + 1]);
        return new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, days) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setGravity(Gravity.CENTER);
                return tv;
            }
        };
    }

    /** month is 1-based. */
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        return new CaldroidGridAdapter(getActivity(), month, year, getCaldroidData(), extraData);
    }

    public void prevMonth() {
        changeMonth(-1);
    }

    public void nextMonth() {
        changeMonth(1);
    }

    private void changeMonth(int delta) {
        int index = year * 12 + month - 1 + delta;
        year = index / 12;
        month = index % 12 + 1;
        refreshView();
        if (mCaldroidListener != null)
            mCaldroidListener.onChangeMonth(month, year);
    }

    /** Rebuilds the month's cells from the current data. */
    public void refreshView() {
        if (mDatesGridView == null || getActivity() == null)
            return;
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, 1);
        mMonthTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(cal.getTime()));
        mDatesGridView.setAdapter(getNewDatesGridAdapter(month, year));
    }
}
