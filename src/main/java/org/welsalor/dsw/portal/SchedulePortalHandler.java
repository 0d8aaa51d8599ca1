/*
 * Supplies the portal framework with schedule content: a label and icon, menu entries for creating
 * and browsing schedules, item lists for a given day and for now, and a one-line day summary.
 * Every data method asks ScheduleDao for the rows of a date string, reads columns by the DSWConst
 * indexes, builds results, then closes the cursor. List items are built through
 * createSchedulePortalItemHandler so subclasses can swap the item type.
 */
package org.welsalor.dsw.portal;

import android.app.Activity;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.portal.PortalDayItemDescInfo;
import org.welsalor.base.portal.PortalDayItemInfo;
import org.welsalor.base.portal.PortalHandler;
import org.welsalor.base.portal.PortalListItemHandler;
import org.welsalor.base.portal.PortalMenuItemInfo;
import org.welsalor.base.util.DateUtil;
import org.welsalor.dsw.R;
import org.welsalor.dsw.core.DSWConst;
import org.welsalor.dsw.dao.ScheduleDao;

public class SchedulePortalHandler extends PortalHandler {
    @Override
    public int getLabel() {
        return R.string.app_name_ds;
    }

    @Override
    public int getIcon() {
        return R.drawable.app_icon_ds;
    }

    @Override
    public PortalMenuItemInfo createNewMenuItem() {
        // The new-item entry opens the edit activity class that ActivityHelper reports, while the
        // home entry below opens the home activity class.
        return new PortalMenuItemInfo(R.string.schedule_new_label, getIcon(), ActivityHelper.me()
                .getDayScheduleEditActivityClass());
    }

    @Override
    public PortalMenuItemInfo createHomeMenuItem() {
        return new PortalMenuItemInfo(getLabel(), getIcon(), ActivityHelper.me()
                .getDayScheduleHomeActivityClass());
    }

    @Override
    public List<PortalListItemHandler> getDayItems(Activity activity, long time) {
        List<PortalListItemHandler> ret = new ArrayList<PortalListItemHandler>();
        // The cursor may be null, so both the loop and the close check for it.
        Cursor cursor = ScheduleDao.me().getByStateAndDate(DateUtil.dateStringDao(time));
        while(cursor != null && cursor.moveToNext()) {
            long id = cursor.getLong(DSWConst.INDEX_SCHEDULE_ID);
            long startTime = cursor.getLong(DSWConst.INDEX_SCHEDULE_START_TIME);
            long endTime = cursor.getLong(DSWConst.INDEX_SCHEDULE_END_TIME);
            String content = cursor.getString(DSWConst.INDEX_SCHEDULE_TITLE);
            // Unlike getPortalItems, every row for the date is added, including schedules that
            // have already ended.
            ret.add(createSchedulePortalItemHandler(activity, id, startTime, endTime, content)
                    .setIcon(getIcon()).setDayMode());
        }
        if(cursor != null) {
            cursor.close();
        }
        return ret;
    }

    /**
     * Both list methods build items through this hook, so a subclass can override it to return a
     * specialised item handler without repeating the cursor loops.
     */
    protected SchedulePortalItemHandler createSchedulePortalItemHandler(Activity activity, long id,
            long startTime, long endTime, String content) {
        return new SchedulePortalItemHandler(activity, this, id, startTime, endTime, content);
    }

    @Override
    public List<PortalListItemHandler> getPortalItems(Activity activity) {
        List<PortalListItemHandler> ret = new ArrayList<PortalListItemHandler>();
        // Always queries today's date, whatever day the portal is showing.
        Cursor cursor = ScheduleDao.me()
                .getByStateAndDate(DateUtil.dateStringDao(System.currentTimeMillis()));
        while(cursor != null && cursor.moveToNext()) {
            // The clock is read again for each row, so a long cursor is compared against a fresh
            // time.
            long now = System.currentTimeMillis();
            long startTime = cursor.getLong(DSWConst.INDEX_SCHEDULE_START_TIME);
            long endTime = cursor.getLong(DSWConst.INDEX_SCHEDULE_END_TIME);
            // Skips rows that have already ended; a row ending exactly now is kept because the
            // test is strict.
            if(endTime < now) {
                continue;
            }
            // Rows are also dropped when the helper's showRemindItem rejects their start time.
            if(!ActivityHelper.me().showRemindItem(startTime)) {
                continue;
            }
            long id = cursor.getLong(DSWConst.INDEX_SCHEDULE_ID);
            String content = cursor.getString(DSWConst.INDEX_SCHEDULE_TITLE);
            ret.add(createSchedulePortalItemHandler(activity, id, startTime, endTime, content)
                    .setIcon(getIcon()));
        }
        if(cursor != null) {
            cursor.close();
        }
        return ret;
    }

    @Override
    public List<PortalDayItemDescInfo> getDayDescInfo() {
        List<PortalDayItemDescInfo> ret = new ArrayList<PortalDayItemDescInfo>();
        // A single legend entry whose colour matches the one getDayInfo uses for its text.
        ret.add(new PortalDayItemDescInfo(R.string.schedule, R.color.cal_color_6));
        return ret;
    }

    @Override
    public List<PortalDayItemInfo> getDayInfo(long time) {
        List<PortalDayItemInfo> ret = new ArrayList<PortalDayItemInfo>();
        Cursor cursor = ScheduleDao.me().getByStateAndDate(DateUtil.dateStringDao(time));
        while(cursor != null && cursor.moveToNext()) {
            long endTime = cursor.getLong(DSWConst.INDEX_SCHEDULE_END_TIME);
            if(endTime < System.currentTimeMillis())
                continue;

            ret.add(PortalDayItemInfo.text(cursor.getString(DSWConst.INDEX_SCHEDULE_TITLE), R.color.cal_color_6));
            break;
        }
        if(cursor != null)
            cursor.close();
        return ret;
    }
}
