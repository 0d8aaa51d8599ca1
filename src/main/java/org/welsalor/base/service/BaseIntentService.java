package org.welsalor.base.service;

import android.app.IntentService;

/**
 * Base of the app's intent services (work runs on the service's worker thread).
 */
public abstract class BaseIntentService extends IntentService {
	public BaseIntentService(String name) {
		super(name);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
