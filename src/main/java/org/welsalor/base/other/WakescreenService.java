/*
 * Turns the screen on and keeps it bright for about ten seconds each time an intent is handled.
 * onCreate first registers a low-importance channel and puts the service in the foreground.
 * onHandleIntent then takes a wake lock, sleeps and releases the lock, never reading the intent's
 * contents.
 */
package org.welsalor.base.other;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.R;
import org.welsalor.base.service.BaseIntentService;

public class WakescreenService extends BaseIntentService {
	public WakescreenService(String name) {
		super(name);
	}

	public WakescreenService() {
		super("Wake_Screen");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		String channelId = getPackageName() + "_REMIND";
		manager.createNotificationChannel(new NotificationChannel(channelId, getString(R.string.remind), NotificationManager.IMPORTANCE_LOW));
		//弱通知作为前台服务，避免Service被回收
		startForeground(99, new Notification.Builder(this)
				.setChannelId(channelId)
				.setSmallIcon(ActivityHelper.me().getIconNotify())
				.build());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP makes acquiring the lock switch the screen on rather than only
		// keep it on.
		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
				"TaskTimer:WakescreenService");
		wakeLock.acquire();
		try {
			// An interrupt cuts the wait short; the lock is still released below.
			Thread.sleep(10000);
		} catch (InterruptedException e) {
		}
		wakeLock.release();
	}

}
