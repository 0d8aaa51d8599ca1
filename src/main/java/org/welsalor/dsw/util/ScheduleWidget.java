/*
 * Widget provider whose refresh is done by a ScheduleWidgetUpdater.
 */
package org.welsalor.dsw.util;

import org.welsalor.base.other.BaseWidgetUpdater;

public class ScheduleWidget extends ScheduleBaseWidget {
    @Override
    protected BaseWidgetUpdater createUpdater() {
        return new ScheduleWidgetUpdater();
    }
}
