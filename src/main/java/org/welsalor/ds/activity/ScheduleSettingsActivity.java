/*
 * Settings screen that only overrides createWrapper, returning a new
 * ScheduleSettingableActivityWrapper bound to this activity.
 */
package org.welsalor.ds.activity;

import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.dsw.activity.ScheduleSettingableActivityWrapper;
import org.welsalor.gdbase.activity.BaseGDActivity;

public class ScheduleSettingsActivity extends BaseGDActivity {
	@Override
	protected ActivityWrapper createWrapper() {
		return new ScheduleSettingableActivityWrapper(this);
	}
}
