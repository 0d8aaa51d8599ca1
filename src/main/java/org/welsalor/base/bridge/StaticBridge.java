/*
 * Passes named events, optionally with one key-value detail, to a statistics service.
 */
package org.welsalor.base.bridge;

import android.content.Context;

/**
 * Usage statistics behind ActivityHelper.logEvent.
 */
public interface StaticBridge {
	void onEvent(Context context, String event);

	void onEvent(Context context, String event, String key, String value);
}
