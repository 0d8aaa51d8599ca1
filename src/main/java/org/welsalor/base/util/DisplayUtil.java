package org.welsalor.base.util;

import android.content.Context;
import android.content.res.Configuration;

public class DisplayUtil {

	/** True when the system is in night (dark) mode. */
	public static boolean isDarkThemeEnabled(Context context) {
		int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
		return mode == Configuration.UI_MODE_NIGHT_YES;
	}
}
