/*
 * Lifecycle overrides that only call Service's own onCreate and onDestroy, adding no behaviour.
 */
package org.welsalor.base.service;

import android.app.Service;

/**
 * Base of the app's services.
 */
public abstract class BaseService extends Service {
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
