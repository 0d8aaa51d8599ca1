package org.welsalor.base.activity.user;

import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.gdbase.activity.BaseGDActivity;

/**
 * Login screen shell (ActivityHelper.getUserLoginActivityClass()); UserLoginActivityWrapper holds
 * its logic.
 */
public class UserLoginActivity extends BaseGDActivity {

	@Override
	protected ActivityWrapper createWrapper() {
		return new UserLoginActivityWrapper(this);
	}
}
