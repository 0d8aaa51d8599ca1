/*
 * Base for the schedule home-screen widget providers. Each update broadcast is handed to an
 * updater that the concrete subclass creates.
 */
package org.welsalor.dsw.util;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import org.welsalor.base.other.BaseWidgetUpdater;

public abstract class ScheduleBaseWidget extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
	    // A fresh updater is made for each broadcast and receives only the context, so
	    // appWidgetIds is not used to limit which widgets are refreshed.
	    createUpdater().update(context);
	}

    /**
     * Subclasses supply the updater that performs the actual refresh.
     */
    protected abstract BaseWidgetUpdater createUpdater();
	
}
