/*
 * On any broadcast it receives, this runs the base receiver's handling and then initializes
 * DSWActivityHelper with the given context.
 */
package org.welsalor.dsw.core;

import android.content.Context;
import android.content.Intent;

import org.welsalor.base.receiver.BaseBroadcastReceiver;

public class DSStartupReceiver extends BaseBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        DSWActivityHelper.me().init(context);
    }
}
