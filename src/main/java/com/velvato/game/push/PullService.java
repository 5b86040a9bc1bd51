/*
 * Runs as a foreground service that sets a repeating wake-up alarm broadcasting the pull action to
 * MyReceiver. It also saves the device id and pull URL from its start intents into the "data"
 * SharedPreferences, where MyReceiver reads them. onCreate goes to the foreground and then
 * replaces any earlier alarm; onStartCommand only stores the extras. The static ctx is set in
 * onCreate and read by getOperationIntent.
 */
package com.velvato.game.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

/***
 *
 * 该 Service 作为主动拉取消息的辅助，配合定时器触发，每隔20秒拉取服务器消息
 */

public class PullService extends Service {

	private AlarmManager mAlarmMgr;
	public static Context ctx;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before startRequestAlarm, because getOperationIntent reads the package name
		// from it.
		ctx = getApplicationContext();
		
		// A foreground service needs a non-zero id and, from API 26, a notification on a channel:
		// the one that the pulled notifications use.
		Notification notification = new Notification();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel("2019", "Notice", NotificationManager.IMPORTANCE_DEFAULT));
			notification = new Notification.Builder(this, "2019").build();
		}
		startForeground(1, notification);
		mAlarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Log.e("Unity", "service onCreate:" + System.currentTimeMillis());

		startRequestAlarm();
    }

    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
		if(intent!=null){
			String device = intent.getStringExtra("android_device_id");
    		String pull_data_url = intent.getStringExtra("pull_data_url");

    		Log.e("Unity", "service onStartCommand:" + device+","+pull_data_url);
    		// The URL is saved only together with a non-empty device id; a start intent carrying
    		// only a URL changes nothing.
    		if (device != null && !device.isEmpty()) {
				SharedPreferences sp = getSharedPreferences("data", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("android_device_id", device);

				if (pull_data_url != null && !pull_data_url.isEmpty()) {
					editor.putString("pull_data_url", pull_data_url);
				}

				editor.commit();
			}
    	}

		// The system can restart a sticky service with a null intent, which the check above
		// covers.
		return super.onStartCommand(intent, Service.START_STICKY, startId);
    }
    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the foreground notification as the service ends.
        stopForeground(true);
	}

	private void startRequestAlarm() {
		// 取消之前的闹钟，避免重复向服务器请求数据
		cancelRequestAlarm();
		
		// RTC_WAKEUP wakes the device: the first broadcast fires 3000 ms from now, then every
		// PULL_INTERNAL ms.
		mAlarmMgr.setRepeating(
				AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() 
				+ 3000, KJPushConfig.PULL_INTERNAL, getOperationIntent());
	}
	
	/**
	 * Cancelling works because getOperationIntent builds a matching PendingIntent each time.
	 */
	private void cancelRequestAlarm() {
		mAlarmMgr.cancel(getOperationIntent());
	}
	
	/**
	 * The same component, action and request code 0 give an equal PendingIntent on every call;
	 * FLAG_UPDATE_CURRENT refreshes its extras instead of making a new one.
	 */
	private PendingIntent getOperationIntent() {
		Intent intent = new Intent(this, MyReceiver.class);
		intent.setAction(ctx.getPackageName() + ".push.receiver.pull");
		return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
