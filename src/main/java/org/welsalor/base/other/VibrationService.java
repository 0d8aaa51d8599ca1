/*
 * Runs as a foreground service that plays a vibration pattern built from intent extras, then stops
 * itself after a fixed delay. onCreate sets up the channel and the foreground notification first.
 * onStartCommand then plays the pattern and schedules a cleanup that cancels that notification.
 */
package org.welsalor.base.other;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.R;
import org.welsalor.base.service.BaseService;

public class VibrationService extends BaseService {

    @Override
    public void onCreate() {
        //startForegroundService()启动服务后 必须调用startForeground()
        super.onCreate();
        // Kept in a field because onCreate runs before onStartCommand, which vibrates through it,
        // and onDestroy cancels through it.
        vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE); 
        String channelId = getPackageName();  
        String channelName = getString(R.string.remind);  
        NotificationChannel chan;
       	chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);  
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);  

        NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);  
        service.createNotificationChannel(chan);  
   	 	final NotificationCompat.Builder build = new NotificationCompat.Builder(this, channelId);
        Notification notification = build.setSmallIcon(ActivityHelper.me().getIconNotify())
            	  .setContentTitle(getString(R.string.vibrate))
            	  .setPriority(Notification.PRIORITY_HIGH)//设置优先级
            	  .setCategory(Notification.CATEGORY_SERVICE)//设置通知类别
            	  .build();
        // Id 2 is the notification the delayed task cancels.
        startForeground(2, notification);//触发该动作
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		int times = intent.getIntExtra("_vibrate_times_", 2);
		int interval = intent.getIntExtra("_vibrate_interval_", 1000);
		int length = intent.getIntExtra("_vibrate_length_", 500);
		int i = 1;
		// The pattern starts with a zero wait, then alternates vibrate and pause. The defaults (2
		// times, 500 ms, 1000 ms) give {0, 500, 1000, 500, 1000}, 3000 ms in all, which matches
		// the delay below. times must be at least 0, or the array size is negative.
		long[] allTime = new long[2 * times + 1];
		for (int t = 0; t < times; t ++) {
			allTime[i] = length;
			allTime[i + 1] = interval;
			i += 2;
		}
		// A repeat index of -1 plays the pattern once.
		vibrator.vibrate(allTime, -1); 
		// The Handler posts to the thread running onStartCommand, the main thread, so cleanup runs
		// after 3000 ms whatever the pattern length.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
				manager.cancel(2);
				// A foreground notification goes only with its service; the latest start stops it.
				stopSelf(startId);
			}
		}, 3000);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends any part of a longer pattern still playing when the service stops.
		vibrator.cancel();
	}

    @Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
    private Vibrator vibrator;
}
