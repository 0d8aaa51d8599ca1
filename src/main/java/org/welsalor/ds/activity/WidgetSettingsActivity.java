/*
 * Settings screen that only overrides createWrapper, returning a new
 * ScheduleWidgetSettingableActivityWrapper bound to this activity.
 */
package org.welsalor.ds.activity;

import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.dsw.activity.ScheduleWidgetSettingableActivityWrapper;
import org.welsalor.gdbase.activity.BaseGDActivity;

public class WidgetSettingsActivity extends BaseGDActivity {

    @Override
    protected ActivityWrapper createWrapper() {
        return new ScheduleWidgetSettingableActivityWrapper(this);
    }

}
