package org.welsalor.base.bridge;

import android.content.Context;

/**
 * Shows the toasts ActivityHelper asks for.
 */
public interface ToastBridge {
	void toast(Context context, CharSequence text, int duration);
}
