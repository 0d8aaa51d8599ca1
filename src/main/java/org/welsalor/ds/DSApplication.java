package org.welsalor.ds;

import android.app.Application;

import org.welsalor.base.ActivityHelper;
import org.welsalor.ds.core.Borner;

/**
 * The app's start: creates every singleton, then runs the helper's start-up.
 */
public class DSApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Borner.bornAll();
        ActivityHelper.me().init(this);
    }
}
