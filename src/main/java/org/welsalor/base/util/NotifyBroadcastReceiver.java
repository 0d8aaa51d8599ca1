package org.welsalor.base.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.dao.RingtoneDao;
import org.welsalor.base.other.NotificationParams;
import org.welsalor.base.other.VibrationService;
import org.welsalor.base.other.WakescreenService;
import org.welsalor.base.receiver.BaseBroadcastReceiver;

/**
 * Receives the reminder alarms set by ActivityHelper.scheduleNotification. The intent carries
 * "_tag_" (START or END), "_id_", "_type_" (module), "_title_", "_content_", "_ringtone_",
 * "_ringtone_id_" and "_vibrate_". A valid reminder is posted as a notification that opens the
 * details screen; then the ringtone plays, the phone vibrates and the screen wakes as enabled.
 */
public abstract class NotifyBroadcastReceiver extends BaseBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		long id = intent.getLongExtra("_id_", -1);
		int type = intent.getIntExtra("_type_", -1);
		String tag = intent.getStringExtra("_tag_");
		if (!isValid(id, type, intent)) {
			return;
		}

		NotificationParams np = new NotificationParams();
		np.id = id;
		np.moduleId = type;
		np.title = intent.getStringExtra("_title_");
		np.setContent(intent.getStringExtra("_content_"));
		np.setIcon(getIconNotify());
		np.setTime(System.currentTimeMillis());
		// The sound is played below with the chosen ringtone, so the notification itself is silent.
		np.setSilent(true);
		Class clz = getDetailsActivityClass();
		if (clz != null) {
			Intent details = new Intent(context, clz);
			// one pending intent per reminder, as extras alone do not tell intents apart
			details.setAction("NOTIFY_" + tag + "_" + type + "_" + id);
			details.putExtra("_id_", id);
			details.putExtra("_from_notification_", true);
			details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			np.setPendingIntent(Utils.getActivityPendingIntent(context, details));
		}
		Notification notification = ActivityHelper.me().buildNotification(context, np);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(("NOTIFY_" + tag + "_" + type + "_" + id).hashCode(), notification);

		if (enableRingtone(intent)) {
			Ringtone ringtone = RingtoneManager.getRingtone(context, getRingtoneUri(getRingtoneId(intent)));
			if (ringtone != null) {
				ringtone.play();
			}
		}
		if (enableVibrate(intent)) {
			context.startForegroundService(new Intent(context, VibrationService.class));
		}
		context.startForegroundService(new Intent(context, WakescreenService.class));

		onNotified(context, id, type);
	}

	/** The chosen ringtone, or the system's default notification sound when none is chosen. */
	private Uri getRingtoneUri(long ringtoneId) {
		String uri = ringtoneId > 0 ? RingtoneDao.me().getUri(ringtoneId) : null;
		return uri != null ? Uri.parse(uri) : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	}

	protected abstract Class getDetailsActivityClass();

	protected abstract int getIconNotify();

	protected boolean isValid(long id, int type, Intent intent) {
		return id > 0;
	}

	protected boolean enableRingtone(Intent intent) {
		return intent.getBooleanExtra("_ringtone_", false);
	}

	protected boolean enableVibrate(Intent intent) {
		return intent.getBooleanExtra("_vibrate_", false);
	}

	protected long getRingtoneId(Intent intent) {
		return intent.getLongExtra("_ringtone_id_", -1);
	}

	/** Called after the reminder was shown. */
	protected void onNotified(Context context, long id, int type) {
	}
}
