/*
 * Static helpers shared across the app: blank-text checks, one-decimal number display, debug-aware
 * titles and logging, pending intents that each carry a mutability flag, dp-to-pixel conversion
 * and a plain button factory. The debug switch is read from ActivityHelper.me().enableDebug() on
 * every call, so combineWithId and debug fall back to plain behaviour when no helper exists.
 */
package org.welsalor.base.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.welsalor.base.ActivityHelper;

public class Utils {

	public static boolean isTextEmpty(String text) {
		// Whitespace-only text counts as empty, e.g. "  " gives true; null gives true before trim
		// is reached.
		return text == null || text.trim().length() == 0;
	}

	/** One decimal, dropped when the value is whole: 2.0 gives "2", 2.46 gives "2.5". */
	public static String getShowIntNum1(float value) {
		// Float.toString gives the shortest decimal form, so HALF_UP rounds the digits a user
		// would see, not the float's binary expansion.
		BigDecimal d = new BigDecimal(Float.toString(value)).setScale(1, RoundingMode.HALF_UP);
		// stripTrailingZeros turns 2.0 into 2, and toPlainString keeps 10.0 from showing as 1E+1.
		return d.stripTrailingZeros().toPlainString();
	}

	/** The title with its row id appended in debug builds, so equal titles can be told apart. */
	public static String combineWithId(String title, long id) {
		if (ActivityHelper.me() != null && ActivityHelper.me().enableDebug()) {
			return title + " #" + id;
		}
		return title;
	}

	public static PendingIntent getActivityPendingIntent(Context context, Intent intent) {
		// Request code is 0 for every caller, so separate pending intents need intents that differ
		// by action, data, type, component or categories; extras do not count, and
		// FLAG_UPDATE_CURRENT overwrites the extras of a matching one.
		return getActivityPendingIntent(context, intent, PendingIntent.FLAG_UPDATE_CURRENT, false);
	}

	/** mutable: the intent may be filled in by the sender (FLAG_MUTABLE), else FLAG_IMMUTABLE. */
	public static PendingIntent getActivityPendingIntent(Context context, Intent intent, int flags, boolean mutable) {
		return PendingIntent.getActivity(context, 0, intent,
				flags | (mutable ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_IMMUTABLE));
	}

	public static PendingIntent getBroadcastPendingIntent(Context context, Intent intent, int flags) {
		// Broadcast pending intents made here are immutable whatever flags are passed.
		return PendingIntent.getBroadcast(context, 0, intent, flags | PendingIntent.FLAG_IMMUTABLE);
	}

	public static int dip2pix(Context context, int dp) {
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 2.625 is 7.875, plus 0.5 gives
		// 8.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static Button createSubmitButton(Context context, String text) {
		Button button = new Button(context);
		button.setText(text);
		return button;
	}

	private static String tag(Object owner) {
		if (owner == null) {
			return "Utils";
		}
		String name = owner.getClass().getSimpleName();
		// Anonymous classes have an empty simple name, so their full binary name becomes the tag.
		return TextUtils.isEmpty(name) ? owner.getClass().getName() : name;
	}

	public static void error(Object owner, String msg) {
		// String.valueOf turns a null message into the text "null".
		Log.e(tag(owner), String.valueOf(msg));
	}

	public static void debug(Object owner, String msg) {
		// Debug lines are dropped unless a helper exists with debug on; error always logs.
		if (ActivityHelper.me() != null && ActivityHelper.me().enableDebug()) {
			Log.d(tag(owner), String.valueOf(msg));
		}
	}
}
