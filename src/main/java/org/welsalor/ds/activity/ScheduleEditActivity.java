/*
 * Edit screen that only overrides createWrapper, returning a new ScheduleEditActivityWrapper bound
 * to this activity.
 */
package org.welsalor.ds.activity;

import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.dsw.activity.ScheduleEditActivityWrapper;
import org.welsalor.gdbase.activity.EditableActivity;

public class ScheduleEditActivity extends EditableActivity {

	@Override
	protected ActivityWrapper createWrapper() {
		return new ScheduleEditActivityWrapper(this);
	}
}
