/*
 * Builds a short text describing which hours are configured as hidden, using the settings in
 * DSWConfig.
 */
package org.welsalor.dsw.util;

import android.content.Context;
import android.text.TextUtils;

import org.welsalor.dsw.R;
import org.welsalor.dsw.core.DSWConfig;

public class DSUtils {
    /**
     * Joins up to two ranges with a comma. For example, with hiding from 1 to 7 and afternoon
     * hiding from 22, it returns "1~7,22~24". The comma is added only when the first range is
     * present. When neither is enabled, it returns the localized "none" string.
     */
    public static String getHideHoursLabel(Context context) {
        String ret = "";
        if(DSWConfig.me().isEnableHide()) {
            ret += DSWConfig.me().getHideStart() + "~" + DSWConfig.me().getHideEnd();
        }
        if(DSWConfig.me().isEnablePmHide()) {
            if(!TextUtils.isEmpty(ret)) {
                ret += ",";
            }
            ret += DSWConfig.me().getHidePmStart() + "~24";
        }
        if(TextUtils.isEmpty(ret)) {
            return context.getString(R.string.hide_hours_none);
        }
        return ret;
    }
}
