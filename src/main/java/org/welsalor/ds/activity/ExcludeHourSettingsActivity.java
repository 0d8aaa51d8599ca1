/*
 * Settings screen that only overrides createWrapper, returning a new
 * ExcludeHoursSettingsActivityWrapper bound to this activity.
 */
package org.welsalor.ds.activity;

import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.dsw.activity.ExcludeHoursSettingsActivityWrapper;
import org.welsalor.gdbase.activity.BaseGDActivity;

public class ExcludeHourSettingsActivity extends BaseGDActivity {

	@Override
	protected ActivityWrapper createWrapper() {
		return new ExcludeHoursSettingsActivityWrapper(this);
	}
}
