package org.welsalor.base.other;

import android.app.PendingIntent;
import android.widget.RemoteViews;

/**
 * What a notification shows and, for a scheduled reminder, where it is delivered.
 * ActivityHelper.buildNotification and scheduleNotification read these fields.
 */
public class NotificationParams {
	/** Receiver the reminder alarm is broadcast to. */
	public Class receiverClz;
	/** Row id of the reminded item. */
	public long id;
	/** Module of the item (3 is schedules). */
	public int moduleId;
	public String title;
	public String content;
	public boolean ringtone;
	public long ringtoneId;
	public boolean vibrate;
	public int icon;
	/** The notification's time stamp. */
	public long time;
	public boolean ongoing;
	public boolean silent;
	public RemoteViews contentView;
	public int defaults;
	public PendingIntent pendingIntent;

	public void setTime(long time) {
		this.time = time;
	}

	public void setOngoing(boolean ongoing) {
		this.ongoing = ongoing;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContentView(RemoteViews contentView) {
		this.contentView = contentView;
	}

	public void setDefaults(int defaults) {
		this.defaults = defaults;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setPendingIntent(PendingIntent pendingIntent) {
		this.pendingIntent = pendingIntent;
	}
}
