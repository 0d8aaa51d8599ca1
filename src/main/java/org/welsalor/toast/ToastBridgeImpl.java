/*
 * Shows a toast by building an Android Toast from the given context, text and duration and
 * displaying it immediately.
 */
package org.welsalor.toast;

import android.content.Context;
import android.widget.Toast;

import org.welsalor.base.bridge.ToastBridge;

public class ToastBridgeImpl implements ToastBridge {
	@Override
	public void toast(Context context, CharSequence text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
