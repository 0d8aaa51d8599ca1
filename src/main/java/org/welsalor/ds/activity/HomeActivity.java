package org.welsalor.ds.activity;

import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.base.activity.base.BaseActivity;
import org.welsalor.dsw.activity.HomeActivityWrapper;

/**
 * Launcher screen: the home tab host, whose tabs are added by HomeActivityWrapper.
 */
public class HomeActivity extends BaseActivity {

	@Override
	protected ActivityWrapper createWrapper() {
		return new HomeActivityWrapper(this);
	}
}
