/*
 * Submittable screen that only overrides createWrapper, returning a new
 * ExportScheduleActivityWrapper bound to this activity.
 */
package org.welsalor.ds.activity;

import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.dsw.activity.ExportScheduleActivityWrapper;
import org.welsalor.gdbase.activity.SubmitableActivity;

public class ExportScheduleActivity extends SubmitableActivity {

	@Override
	protected ActivityWrapper createWrapper() {
		return new ExportScheduleActivityWrapper(this);
	}

}
