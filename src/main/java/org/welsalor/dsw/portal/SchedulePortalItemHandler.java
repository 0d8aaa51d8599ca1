/*
 * Represents one schedule in a portal list. It keeps the title and start and end times handed over
 * by SchedulePortalHandler. On a click it opens the schedule's details screen. Its inner template
 * handler turns those fields into the texts shown in the item's corners.
 */
package org.welsalor.dsw.portal;

import android.app.Activity;
import android.content.Intent;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.other.TemplateItem;
import org.welsalor.base.portal.PortalHandler;
import org.welsalor.base.portal.PortalListItemHandler;
import org.welsalor.base.util.DateUtil;
import org.welsalor.dsw.R;

public class SchedulePortalItemHandler extends PortalListItemHandler {
    /**
     * The id goes to the base class, which exposes it as mId for the click handler. The times are
     * final because the template reads them for display.
     */
    public SchedulePortalItemHandler(Activity activity, PortalHandler portalHandler, long id, long startTime, long endTime, String content) {
        super(activity, portalHandler, id);
        mContent = content;
        mStartTime = startTime;
        mEndTime = endTime;
    }

    @Override
    protected PortalTemplateHandler createTemplateHandler() {
        return new ScheduleTemplateHandler();
    }

    @Override
    public void onListItemClick() {
        super.onListItemClick();
        Intent intent = new Intent(mActivity, ActivityHelper.me().getScheduleDetailsActivityClass());
        intent.putExtra("_id_", mId);
        mActivity.startActivity(intent);
    }

    @Override
    public int getPriority() {
        // Fixed priority value the portal framework uses for this item type.
        return 2;
    }

    @Override
    public Class getHomeActivityClass() {
        return ActivityHelper.me().getDayScheduleHomeActivityClass();
    }

    protected String mContent;
    protected final long mStartTime;
    protected final long mEndTime;

    /**
     * Reads the enclosing item's fields directly, so the item argument passed to each getter is
     * ignored.
     */
    protected class ScheduleTemplateHandler extends PortalTemplateHandler {
        @Override
        protected int getPortalName() {
            return R.string.today_schedule;
        }

        @Override
        public TemplateItem getTopLeft(Object item) {
            return TemplateItem.blackBigText(mContent);
        }

        @Override
        public TemplateItem getBottomRight(Object item) {
            // Shows the time span as "start - end", each part formatted by DateUtil.timeString.
            return TemplateItem.greenSmallText(DateUtil.timeString(mStartTime) + " - " + DateUtil.timeString(mEndTime));
        }
    }

}
