/*
 * Submittable screen that only overrides createWrapper, returning a new
 * ScheduleResetPasswordActivityWrapper bound to this activity.
 */
package org.welsalor.ds.activity;

import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.dsw.activity.ScheduleResetPasswordActivityWrapper;
import org.welsalor.gdbase.activity.SubmitableActivity;

public class ScheduleResetPasswordActivity extends SubmitableActivity {

	@Override
	protected ActivityWrapper createWrapper() {
		return new ScheduleResetPasswordActivityWrapper(this);
	}
}
