/*
 * Feeds the rows of the schedule list widget. The factory picks the query from user settings in
 * getCursor; the base cursor factory keeps the result in mCursor. getViewAt then turns each row
 * into a RemoteViews item with colour, title, date and time text, a "current" marker, dimming for
 * ended entries, and an optional finish checkbox. Each row carries fill-in intents with the
 * schedule id for the widget's click handling.
 */
package org.welsalor.dsw.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.Calendar;

import org.welsalor.base.BaseConst;
import org.welsalor.base.Config;
import org.welsalor.base.other.BaseWidgetUpdateService;
import org.welsalor.base.util.DateUtil;
import org.welsalor.dsw.R;
import org.welsalor.dsw.core.DSWConfig;
import org.welsalor.dsw.core.DSWConst;
import org.welsalor.dsw.dao.ScheduleDao;

public class ScheduleWidgetUpdateService extends BaseWidgetUpdateService {
    @Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ScheduleRemoteViewsFactory();
    }

    /**
     * Inherits cursor handling from the base factory, including mCursor used in getViewAt.
     */
    class ScheduleRemoteViewsFactory extends BaseCursorRemoteViewsFactory {

        @Override
        public void onDataSetChanged() {
            super.onDataSetChanged();
        }

        /**
         * Combines three settings into queryNextSchedules arguments. If "today only" is set, the
         * range setting is never read. A range of today also switches to today only. A range of
         * after sets startDate. Any other range leaves date null and startDate at -1.
         */
        protected Cursor getCursor() {
            boolean todayOnly = DSWConfig.me().getBoolean("setting_show_today_only", false);
            int stateFilter = -1;
            // Hiding finished entries changes the state filter from -1 to 0.
            if(DSWConfig.me().getBoolean("setting_hide_finished", false)) {
                stateFilter = 0;
            }
            long startDate = -1;
            if(!todayOnly) {
                int range = DSWConfig.me().getInt("setting_widget_range", DSWConst.DATE_RANGE_ALL);
                if(range == DSWConst.DATE_RANGE_TODAY) {
                    todayOnly = true;
                } else if(range == DSWConst.DATE_RANGE_AFTER) {
                    // startDate becomes midnight at the start of yesterday. For example, 10:00 on
                    // the 15th gives 00:00 on the 14th.
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DAY_OF_MONTH, -1);
                    c.set(Calendar.HOUR_OF_DAY, 0);
                    c.set(Calendar.MINUTE, 0);
                    c.set(Calendar.SECOND, 0);
                    c.set(Calendar.MILLISECOND, 0);
                    startDate = c.getTimeInMillis();
                }
            }
            // The date string is set only in today-only mode and is otherwise passed as null.
            String date = null;
            if(todayOnly) {
                date = DateUtil.dateStringDao(System.currentTimeMillis());
            }
            return ScheduleDao.me().queryNextSchedules(date, startDate, stateFilter, -1);
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // Rows come from the cursor of the last data change. A position past the row count
            // yields null instead of throwing.
            Cursor cursor = mCursor;
            if(position >= cursor.getCount()) {
                return null;
            }
            Context context = getApplicationContext();
            RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.schedule_widget_item);

            // Positioning must happen before any column read, since the cursor is shared across
            // positions.
            cursor.moveToPosition(position);
            long id = cursor.getLong(DSWConst.INDEX_SCHEDULE_ID);
            Intent fillInIntent = new Intent();
            // CLEAR_TOP is set on the fill-in intent that the row's container uses for its clicks.
            fillInIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            fillInIntent.putExtra("_id_", id);

            int color = cursor.getInt(DSWConst.INDEX_SCHEDULE_COLOR);
            // Small values are indexes into the palette BaseConst.COLOR_DEF; anything outside its
            // range is used as a raw colour. For example, 2 picks COLOR_DEF[2], while opaque
            // 0xFF336699 is a negative int and is applied as is.
            if(color >= 0 && color < BaseConst.COLOR_DEF.length) {
                row.setInt(R.id.container, "setBackgroundColor", BaseConst.COLOR_DEF[color]);
            } else {
                row.setInt(R.id.container, "setBackgroundColor", color);
            }

            String content = cursor.getString(DSWConst.INDEX_SCHEDULE_TITLE);
            row.setTextViewText(R.id.content, content);
            // The container keeps this first intent even though the variable is reassigned further
            // down for the checkbox.
            row.setOnClickFillInIntent(R.id.container, fillInIntent);

            StringBuilder sb = new StringBuilder();
            long date = cursor.getLong(DSWConst.INDEX_SCHEDULE_DAY);
            long start = cursor.getLong(DSWConst.INDEX_SCHEDULE_START_TIME);
            long end = cursor.getLong(DSWConst.INDEX_SCHEDULE_END_TIME);
            // The time line reads as the date description, two spaces, then "start - end".
            sb.append(DateUtil.getAutoDateDescWithWeek(context, date, Config.me().isShowLunar())).append("  ");
            sb.append(DateUtil.timeString(start)).append(" - ");
            sb.append(DateUtil.timeString(end));
            row.setTextViewText(R.id.time, sb.toString());
            long now = System.currentTimeMillis();
            // The "current" marker appears only when now lies strictly between start and end.
            if(now > start && end > now) {
                row.setViewVisibility(R.id.current, View.VISIBLE);
            } else {
                row.setViewVisibility(R.id.current, View.GONE);
            }

            // Ended entries are drawn in dark grey, all others in white.
            if(end < now) {
                row.setTextColor(R.id.time, Color.DKGRAY);
                row.setTextColor(R.id.content, Color.DKGRAY);
            } else {
                row.setTextColor(R.id.time, Color.WHITE);
                row.setTextColor(R.id.content, Color.WHITE);
            }

            // The "ds_tab_state_show" setting decides whether the finish checkbox is shown at all.
            if(!Config.me().getBoolean("ds_tab_state_show")) {
                row.setViewVisibility(R.id.stateChecker, View.GONE);
            } else {
                row.setViewVisibility(R.id.stateChecker, View.VISIBLE);
                // Only unfinished rows get a clickable checker. The action includes the id so each
                // row's intent is distinct, and "is_finish" asks for the entry to be marked
                // finished. Finished rows just show the checked icon with no fill-in intent.
                if(cursor.getInt(DSWConst.INDEX_SCHEDULE_FINISHED) != 1) {
                    fillInIntent = new Intent();
                    fillInIntent.setAction("FINISH_SCHEDULE_" + id);
                    fillInIntent.putExtra("_id_", id);
                    fillInIntent.putExtra("is_finish", true);
                    row.setOnClickFillInIntent(R.id.stateChecker, fillInIntent);
                    row.setImageViewResource(R.id.stateChecker, R.drawable.check_box_blue);
                } else {
                    row.setImageViewResource(R.id.stateChecker, R.drawable.check_box_checked_blue);
                }
            }
            return row;
        }
    }
}
