package org.welsalor.base.bridge;

import android.app.Activity;

/**
 * App password check behind ActivityHelper.checkLogin.
 */
public interface PrivacyBridge {
	/** Config shared-store key of the app password; empty or absent means none. */
	String KEY_PASSWORD = "setting_app_password";

	void checkLogin(Activity activity);
}
