package com.utils.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts a notification that opens an activity when tapped.
 */
public class NotificationUtils {

    /**
     * From API 26 the notification goes to channelId, created with channelName if needed. The
     * small icon is the drawable named iconName. The id comes from when, so a later notification
     * does not replace an earlier one.
     */
    public static void show(Context context, Class<?> activityClass, String title, String content, long when,
                            String channelId, String channelName, String iconName) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }

        Intent intent = new Intent(context, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        int icon = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
        Notification notification = builder.setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(when)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        manager.notify((int) when, notification);
    }
}
