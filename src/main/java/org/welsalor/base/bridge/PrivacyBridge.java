package org.welsalor.base.bridge;

import android.app.Activity;

/**
 * App password check behind ActivityHelper.checkLogin.
 */
public interface PrivacyBridge {
	void checkLogin(Activity activity);
}
