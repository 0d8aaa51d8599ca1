/*
 * Third widget provider that is refreshed by the same ScheduleWidgetUpdater.
 */
package org.welsalor.dsw.util;

import org.welsalor.base.other.BaseWidgetUpdater;

public class ScheduleWidget2 extends ScheduleBaseWidget {
    @Override
    protected BaseWidgetUpdater createUpdater() {
        return new ScheduleWidgetUpdater();
    }
}
