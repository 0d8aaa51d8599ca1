// Stand-in for com.alamkanak.weekview.WeekView (Android Week View library, the extended form this
// app calls), written from its callers: days side by side under a date header, an hour axis of the
// shown hours, the events each visible month's MonthChangeListener returns, and taps, long presses,
// drags and pinches handed to the listeners.
package com.alamkanak.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public class WeekView extends View {

    public interface EventClickListener {
        void onEventClick(WeekViewEvent event, RectF eventRect);
    }

    public interface EventLongPressListener {
        void onEventLongPress(WeekViewEvent event, RectF eventRect);
    }

    public interface EmptyViewClickListener {
        /** time is the tapped day at the start of the tapped hour. */
        void onEmptyViewClicked(Calendar time);
    }

    public interface ScrollListener {
        void onFirstVisibleDayChanged(Calendar newFirstVisibleDay, Calendar oldFirstVisibleDay);

        void onScrolled();
    }

    private static class EventRect {
        final WeekViewEvent event;
        final RectF rect;

        EventRect(WeekViewEvent event, RectF rect) {
            this.event = event;
            this.rect = rect;
        }
    }

    private int mNumberOfVisibleDays = 3;
    private int mHourHeight;
    private int[] mValidHours = allHours();
    private boolean mShowLunarDay;
    private boolean mHideHolidayBackground;
    private float mHeaderTextSize;
    private float mEventTextSize;
    private Calendar mFirstVisibleDay = startOfDay(Calendar.getInstance());
    private float mScrollY;
    private float mPendingDx;
    private double mPendingHour = -1;

    private MonthLoader mMonthLoader;
    private EventClickListener mEventClickListener;
    private EventLongPressListener mEventLongPressListener;
    private EmptyViewClickListener mEmptyViewClickListener;
    private ScrollListener mScrollListener;
    private DateTimeInterpreter mDateTimeInterpreter;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHourHeight = (int) dp(50);
        mHeaderTextSize = sp(12);
        mEventTextSize = sp(12);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mPendingDx = 0;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    mPendingDx += distanceX;
                    float width = columnWidth();
                    while (width > 0 && Math.abs(mPendingDx) >= width) {
                        int step = mPendingDx > 0 ? 1 : -1;
                        mPendingDx -= step * width;
                        Calendar day = (Calendar) mFirstVisibleDay.clone();
                        day.add(Calendar.DATE, step);
                        setFirstVisibleDay(day);
                    }
                } else {
                    mScrollY += distanceY;
                    clampScroll();
                }
                if (mScrollListener != null)
                    mScrollListener.onScrolled();
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                EventRect hit = findEvent(e.getX(), e.getY());
                if (hit != null) {
                    if (mEventClickListener != null)
                        mEventClickListener.onEventClick(hit.event, hit.rect);
                } else if (mEmptyViewClickListener != null) {
                    // The time passed on is the start of the tapped hour; the library's empty-view
                    // tap also carries the minute under the finger.
                    Calendar time = timeAt(e.getX(), e.getY());
                    if (time != null)
                        mEmptyViewClickListener.onEmptyViewClicked(time);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                EventRect hit = findEvent(e.getX(), e.getY());
                if (hit != null && mEventLongPressListener != null)
                    mEventLongPressListener.onEventLongPress(hit.event, hit.rect);
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mHourHeight = (int) Math.min(dp(250), Math.max(fillHourHeight(), hourHeight() * detector.getScaleFactor()));
                clampScroll();
                invalidate();
                return true;
            }
        });
    }

    // ---- setters and getters the app calls

    public void setNumberOfVisibleDays(int numberOfVisibleDays) {
        mNumberOfVisibleDays = Math.max(1, numberOfVisibleDays);
        invalidate();
    }

    public void setHourHeight(int hourHeight) {
        mHourHeight = hourHeight;
        invalidate();
    }

    public int getHourHeight() {
        return mHourHeight;
    }

    /** Comma-separated hours (0-23) to show; null or empty shows all 24. */
    public void setValidHours(String hours) {
        TreeSet<Integer> set = new TreeSet<>();
        if (hours != null) {
            for (String part : hours.split(",")) {
                try {
                    int hour = Integer.parseInt(part.trim());
                    if (hour >= 0 && hour < 24)
                        set.add(hour);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        if (set.isEmpty()) {
            mValidHours = allHours();
        } else {
            mValidHours = new int[set.size()];
            int i = 0;
            for (int hour : set)
                mValidHours[i++] = hour;
        }
        clampScroll();
        invalidate();
    }

    public void setShowLunarDay(boolean showLunarDay) {
        mShowLunarDay = showLunarDay;
        invalidate();
    }

    public void hideHolidayBackground(boolean hide) {
        mHideHolidayBackground = hide;
        invalidate();
    }

    /** Size in sp. */
    public void setHeaderTextSize(int size) {
        mHeaderTextSize = sp(size);
        invalidate();
    }

    /** Size in sp. */
    public void setEventTextSize(int size) {
        mEventTextSize = sp(size);
        invalidate();
    }

    public void setOnEventClickListener(EventClickListener listener) {
        mEventClickListener = listener;
    }

    public void setEventLongPressListener(EventLongPressListener listener) {
        mEventLongPressListener = listener;
    }

    public void setEmptyViewClickListener(EmptyViewClickListener listener) {
        mEmptyViewClickListener = listener;
    }

    public void setScrollListener(ScrollListener listener) {
        mScrollListener = listener;
    }

    public void setMonthChangeListener(MonthLoader.MonthChangeListener listener) {
        mMonthLoader = new MonthLoader(listener);
        invalidate();
    }

    public void setDateTimeInterpreter(DateTimeInterpreter interpreter) {
        mDateTimeInterpreter = interpreter;
        invalidate();
    }

    public void goToToday() {
        goToDate(Calendar.getInstance());
    }

    /** Makes the date's day the first visible one. */
    public void goToDate(Calendar date) {
        setFirstVisibleDay(startOfDay(date));
        invalidate();
    }

    /** Scrolls so the given hour (or the next shown one) is at the top of the grid. */
    public void goToHour(double hour) {
        if (getHeight() == 0) {
            mPendingHour = hour;
            return;
        }
        mPendingHour = -1;
        mScrollY = yOf((int) hour, (int) ((hour - (int) hour) * 60));
        clampScroll();
        invalidate();
    }

    /** Forgets the loaded months; they are asked for again when drawn or touched. */
    public void notifyDatasetChanged() {
        if (mMonthLoader != null)
            mMonthLoader.clear();
        invalidate();
    }

    // ---- geometry

    private static int[] allHours() {
        int[] hours = new int[24];
        for (int i = 0; i < 24; i++)
            hours[i] = i;
        return hours;
    }

    private static Calendar startOfDay(Calendar c) {
        Calendar day = (Calendar) c.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private void setFirstVisibleDay(Calendar day) {
        Calendar old = mFirstVisibleDay;
        mFirstVisibleDay = day;
        if (mScrollListener != null && old.getTimeInMillis() != day.getTimeInMillis())
            mScrollListener.onFirstVisibleDayChanged((Calendar) day.clone(), (Calendar) old.clone());
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    private float headerHeight() {
        int lines = mShowLunarDay ? 2 : 1;
        return mHeaderTextSize * 1.4f * lines + dp(8);
    }

    private float timeColumnWidth() {
        mTextPaint.setTextSize(mHeaderTextSize);
        return mTextPaint.measureText(interpreter().interpretTime(23)) + dp(8);
    }

    private float columnWidth() {
        return (getWidth() - timeColumnWidth()) / mNumberOfVisibleDays;
    }

    /** Hours stretch to fill the view when the set height would leave space below them. */
    private float fillHourHeight() {
        return (getHeight() - headerHeight()) / mValidHours.length;
    }

    private float hourHeight() {
        return Math.max(mHourHeight, fillHourHeight());
    }

    private void clampScroll() {
        float max = Math.max(0, mValidHours.length * hourHeight() - (getHeight() - headerHeight()));
        mScrollY = Math.max(0, Math.min(mScrollY, max));
    }

    /** Offset from the grid's top of a time of day; a hidden hour collapses onto the next shown one. */
    private float yOf(int hour, int minute) {
        float hh = hourHeight();
        int index = 0;
        for (int h : mValidHours) {
            if (h < hour)
                index++;
            else if (h == hour)
                return index * hh + minute * hh / 60f;
        }
        return index * hh;
    }

    private DateTimeInterpreter interpreter() {
        if (mDateTimeInterpreter != null)
            return mDateTimeInterpreter;
        return new DateTimeInterpreter() {
            @Override
            public String interpretDate(Calendar date) {
                return new SimpleDateFormat("EEE M/dd", Locale.getDefault()).format(date.getTime());
            }

            @Override
            public String interpretSubDate(Calendar date) {
                return "";
            }

            @Override
            public String interpretTime(int hour) {
                // Always HH:00 here, whereas the library's default follows the device's 12- or
                // 24-hour setting.
                return String.format(Locale.US, "%02d:00", hour);
            }

            @Override
            public boolean isHoliday(Calendar date) {
                return false;
            }
        };
    }

    private Calendar visibleDay(int index) {
        Calendar day = (Calendar) mFirstVisibleDay.clone();
        day.add(Calendar.DATE, index);
        return day;
    }

    /** Events touching the day, in start order, from the month loader. */
    private List<WeekViewEvent> eventsOf(Calendar day) {
        List<WeekViewEvent> result = new ArrayList<>();
        if (mMonthLoader == null)
            return result;
        long dayStart = day.getTimeInMillis();
        Calendar next = (Calendar) day.clone();
        next.add(Calendar.DATE, 1);
        long dayEnd = next.getTimeInMillis();
        // A day takes events only from its own month's list, while the library also loads the
        // neighbouring months.
        for (WeekViewEvent event : mMonthLoader.getEvents(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1)) {
            if (event.getStartTime().getTimeInMillis() < dayEnd && event.getEndTime().getTimeInMillis() > dayStart)
                result.add(event);
        }
        java.util.Collections.sort(result, (a, b) -> Long.compare(a.getStartTime().getTimeInMillis(), b.getStartTime().getTimeInMillis()));
        return result;
    }

    /** Screen rectangles of the visible events; overlapping events share their day's width. */
    private List<EventRect> layoutEvents() {
        List<EventRect> rects = new ArrayList<>();
        float top = headerHeight() - mScrollY;
        float colWidth = columnWidth();
        float left0 = timeColumnWidth();
        for (int i = 0; i < mNumberOfVisibleDays; i++) {
            Calendar day = visibleDay(i);
            List<WeekViewEvent> events = eventsOf(day);
            List<Long> laneEnds = new ArrayList<>();
            int[] lanes = new int[events.size()];
            for (int j = 0; j < events.size(); j++) {
                WeekViewEvent e = events.get(j);
                int lane = 0;
                while (lane < laneEnds.size() && laneEnds.get(lane) > e.getStartTime().getTimeInMillis())
                    lane++;
                if (lane == laneEnds.size())
                    laneEnds.add(0L);
                laneEnds.set(lane, e.getEndTime().getTimeInMillis());
                lanes[j] = lane;
            }
            float laneWidth = colWidth / Math.max(1, laneEnds.size());
            for (int j = 0; j < events.size(); j++) {
                WeekViewEvent e = events.get(j);
                float y1 = sameDay(e.getStartTime(), day) ? yOf(e.getStartTime().get(Calendar.HOUR_OF_DAY), e.getStartTime().get(Calendar.MINUTE)) : 0;
                float y2 = sameDay(e.getEndTime(), day) ? yOf(e.getEndTime().get(Calendar.HOUR_OF_DAY), e.getEndTime().get(Calendar.MINUTE)) : yOf(24, 0);
                if (y2 <= y1)
                    continue;
                float left = left0 + i * colWidth + lanes[j] * laneWidth;
                rects.add(new EventRect(e, new RectF(left + 1, top + y1 + 1, left + laneWidth - 1, top + y2 - 1)));
            }
        }
        return rects;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private EventRect findEvent(float x, float y) {
        if (y < headerHeight())
            return null;
        List<EventRect> rects = layoutEvents();
        for (int i = rects.size() - 1; i >= 0; i--) {
            if (rects.get(i).rect.contains(x, y))
                return rects.get(i);
        }
        return null;
    }

    /** The day and shown hour under a point of the grid, or null outside it. */
    private Calendar timeAt(float x, float y) {
        float left0 = timeColumnWidth();
        if (x < left0 || y < headerHeight())
            return null;
        int dayIndex = (int) ((x - left0) / columnWidth());
        int row = (int) ((y - headerHeight() + mScrollY) / hourHeight());
        if (dayIndex >= mNumberOfVisibleDays || row >= mValidHours.length)
            return null;
        Calendar time = visibleDay(dayIndex);
        time.set(Calendar.HOUR_OF_DAY, mValidHours[row]);
        return time;
    }

    // ---- touch and drawing

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mPendingHour >= 0 && h > 0)
            goToHour(mPendingHour);
        clampScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress())
            mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        clampScroll();
        DateTimeInterpreter interpreter = interpreter();
        float header = headerHeight();
        float left0 = timeColumnWidth();
        float colWidth = columnWidth();
        float hh = hourHeight();
        Calendar today = startOfDay(Calendar.getInstance());

        canvas.save();
        canvas.clipRect(0, header, getWidth(), getHeight());
        for (int i = 0; i < mNumberOfVisibleDays; i++) {
            Calendar day = visibleDay(i);
            int background = Color.WHITE;
            if (sameDay(day, today))
                background = Color.rgb(0xE8, 0xF4, 0xFD);
            else if (!mHideHolidayBackground && interpreter.isHoliday(day))
                background = Color.rgb(0xFD, 0xEC, 0xEC);
            mPaint.setColor(background);
            canvas.drawRect(left0 + i * colWidth, header, left0 + (i + 1) * colWidth, getHeight(), mPaint);
        }
        mPaint.setColor(Color.LTGRAY);
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextSize(mHeaderTextSize);
        for (int r = 0; r < mValidHours.length; r++) {
            float y = header + r * hh - mScrollY;
            canvas.drawLine(left0, y, getWidth(), y, mPaint);
            canvas.drawText(interpreter.interpretTime(mValidHours[r]), dp(4), y + mHeaderTextSize, mTextPaint);
        }
        for (int i = 0; i <= mNumberOfVisibleDays; i++)
            canvas.drawLine(left0 + i * colWidth, header, left0 + i * colWidth, getHeight(), mPaint);

        for (EventRect er : layoutEvents()) {
            WeekViewEvent e = er.event;
            mTextPaint.setTextSize(mEventTextSize);
            mPaint.setColor(e.getColor() == 0 ? Color.rgb(0x4F, 0x94, 0xCD) : e.getColor());
            canvas.drawRect(er.rect, mPaint);
            mTextPaint.setColor(e.getFontColor() == -1 ? Color.WHITE : e.getFontColor());
            mTextPaint.setStrikeThruText(e.isFinished());
            int textWidth = (int) Math.max(1, er.rect.width() - dp(4));
            StaticLayout layout = StaticLayout.Builder.obtain(e.getName() == null ? "" : e.getName(), 0,
                    e.getName() == null ? 0 : e.getName().length(), mTextPaint, textWidth)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
            canvas.save();
            canvas.clipRect(er.rect);
            canvas.translate(er.rect.left + dp(2), er.rect.top + dp(2));
            layout.draw(canvas);
            canvas.restore();
        }
        mTextPaint.setStrikeThruText(false);
        canvas.restore();

        mPaint.setColor(Color.rgb(0xF5, 0xF5, 0xF5));
        canvas.drawRect(0, 0, getWidth(), header, mPaint);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(mHeaderTextSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < mNumberOfVisibleDays; i++) {
            Calendar day = visibleDay(i);
            float cx = left0 + (i + 0.5f) * colWidth;
            canvas.drawText(interpreter.interpretDate(day), cx, dp(4) + mHeaderTextSize, mTextPaint);
            if (mShowLunarDay) {
                String sub = interpreter.interpretSubDate(day);
                if (sub != null)
                    canvas.drawText(sub, cx, dp(4) + mHeaderTextSize * 2.4f, mTextPaint);
            }
        }
        mTextPaint.setTextAlign(Paint.Align.LEFT);
    }
}
