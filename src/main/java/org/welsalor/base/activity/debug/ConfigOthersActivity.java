package org.welsalor.base.activity.debug;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.gdbase.activity.BaseGDActivity;

/**
 * Hosts the debug wrapper the app hands out (ActivityHelper.getConfigOthersActivityWrapper).
 */
public class ConfigOthersActivity extends BaseGDActivity {

	@Override
	protected ActivityWrapper createWrapper() {
		return ActivityHelper.me().getConfigOthersActivityWrapper(this);
	}
}
