package org.welsalor.base.other;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.R;

/**
 * Refreshes every placed home-screen widget of getWidgetClass(): its list is fed by the
 * helper's widget update service, and a tap on a row starts the request dispatcher with the
 * row's fill-in intent.
 */
public abstract class BaseWidgetUpdater {

	public void update(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		for (Class clz : getWidgetClass()) {
			int[] ids = manager.getAppWidgetIds(new ComponentName(context, clz));
			if (ids == null) {
				continue;
			}
			for (int id : ids) {
				RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
				Intent service = new Intent(context, ActivityHelper.me().getWidgetUpdateServiceClass());
				service.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
				// the data makes each widget's service intent distinct
				service.setData(Uri.parse(service.toUri(Intent.URI_INTENT_SCHEME)));
				views.setRemoteAdapter(R.id.widget_list, service);
				views.setEmptyView(R.id.widget_list, R.id.widget_empty);

				Intent template = new Intent(context, getWidgetRequestDispatcherClass());
				template.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// mutable: each row fills in its own action and extras
				views.setPendingIntentTemplate(R.id.widget_list, PendingIntent.getActivity(context, id, template,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
				manager.updateAppWidget(id, views);
				manager.notifyAppWidgetViewDataChanged(id, R.id.widget_list);
			}
		}
	}

	protected abstract Class getWidgetRequestDispatcherClass();

	protected abstract Class[] getWidgetClass();
}
