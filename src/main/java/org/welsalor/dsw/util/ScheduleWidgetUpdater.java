/*
 * Refreshes the schedule widgets, naming the activity that receives item requests and the provider
 * classes to update.
 */
package org.welsalor.dsw.util;

import org.welsalor.base.other.BaseWidgetUpdater;
import org.welsalor.dsw.activity.WidgetItemRequestDispatchActivity;

public class ScheduleWidgetUpdater extends BaseWidgetUpdater {
    @Override
    protected Class getWidgetRequestDispatcherClass() {
        return WidgetItemRequestDispatchActivity.class;
    }

    @Override
    protected Class[] getWidgetClass() {
        // Lists all three providers so that one update refreshes every variant, and any new
        // provider must be added here.
        return new Class[] {ScheduleWidget.class, ScheduleWidget1.class, ScheduleWidget2.class};
    }
}
