/*
 * Details screen built on BaseActivity instead of the GD action-bar bases. It sets an empty
 * FrameLayout as content and, after post-creation, gives the window a transparent colour drawable
 * as background.
 */
package org.welsalor.ds.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.FrameLayout;

import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.base.activity.base.BaseActivity;
import org.welsalor.dsw.activity.ScheduleDetailsActivityWrapper;

public class ScheduleDetailsActivity extends BaseActivity {

	@Override
	protected ActivityWrapper createWrapper() {
		return new ScheduleDetailsActivityWrapper(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Made from the application context, and no children are added here.
		setContentView(new FrameLayout(getApplicationContext()));
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Runs after super.onPostCreate, so this transparent background is the one left in place
		// at the end of setup.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
