/*
 * List screen that only overrides createWrapper, returning a new DayViewActivityWrapper bound to
 * this activity.
 */
package org.welsalor.ds.activity;

import org.welsalor.base.activity.base.ListActivityWrapper;
import org.welsalor.dsw.activity.DayViewActivityWrapper;
import org.welsalor.gdbase.activity.BaseGDListActivity;

public class DayViewActivity extends BaseGDListActivity {

	@Override
	protected ListActivityWrapper createWrapper() {
		return new DayViewActivityWrapper(this);
	}
}
