/*
 * Builds the DSActivityHelper and publishes it through the inherited instance, instanceWrapper and
 * instanceSuper statics. It then attaches the privacy, repeat, static, toast and ads bridges and a
 * GDBaseActivityHelper wrapper. There is no null check, so each call replaces the earlier helper.
 */
package org.welsalor.ds.core;

import org.welsalor.ads.AdsBridgeImpl;
import org.welsalor.gdbase.core.GDBaseActivityHelper;
import org.welsalor.privacy.PrivacyBridgeImpl;
import org.welsalor.repeat.RepeatBridgeImpl;
import org.welsalor.statics.StaticBridgeImpl;
import org.welsalor.toast.ToastBridgeImpl;

public class AHBorner extends DSActivityHelper {
    public static void born() {
        instance = new DSActivityHelper();
        instanceWrapper = instance;
        instanceSuper = instance;
        instance.setPrivacyBridge(new PrivacyBridgeImpl());
        instance.setRepeatBridge(new RepeatBridgeImpl());
        instance.setStaticBridge(new StaticBridgeImpl());
        instance.setToastBridge(new ToastBridgeImpl());
        instance.setAdsBridge(new AdsBridgeImpl());
        instance.setWrapper(new GDBaseActivityHelper());
    }
}
