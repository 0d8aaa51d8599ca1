package org.welsalor.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.welsalor.base.util.Utils;

/**
 * Base of the app's receivers; subclasses call super.onReceive first.
 */
public class BaseBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Utils.debug(this, "onReceive " + intent.getAction());
	}
}
