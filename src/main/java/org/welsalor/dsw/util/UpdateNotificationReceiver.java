/*
 * Broadcast receiver that refreshes the notification after the base handling runs.
 */
package org.welsalor.dsw.util;

import android.content.Context;
import android.content.Intent;

import org.welsalor.base.Config;
import org.welsalor.base.receiver.BaseBroadcastReceiver;
import org.welsalor.dsw.core.DSWActivityHelper;

public class UpdateNotificationReceiver extends BaseBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // The refresh happens only when the persistent notification setting is on; it is off by
        // default.
        if(Config.me().getBoolean("setting_persist_notification", false)) {
            DSWActivityHelper.me().updateNotification();
        }
    }
}
