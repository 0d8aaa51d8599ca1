// Stand-in for the analytics (statistics) service bridge: events go to the Android log only.
package org.welsalor.statics;

import android.content.Context;
import android.util.Log;

import org.welsalor.base.bridge.StaticBridge;

public class StaticBridgeImpl implements StaticBridge {
	@Override
	public void onEvent(Context context, String event) {
		Log.d("Statics", event);
	}

	@Override
	public void onEvent(Context context, String event, String key, String value) {
		Log.d("Statics", event + " " + key + "=" + value);
	}
}
