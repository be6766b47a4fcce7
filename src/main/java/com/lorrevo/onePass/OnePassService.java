/*
 * Runs the ONE_PASS_NOTIFICATION headless JavaScript task, passing it the starting intent's
 * extras, and on Android O and later runs as a foreground service with a silent notification.
 */
package com.lorrevo.onePass;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.facebook.react.HeadlessJsTaskService;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;

public class OnePassService extends HeadlessJsTaskService {
    @Override
    protected HeadlessJsTaskConfig getTaskConfig(Intent intent) {
        Bundle extras = intent.getExtras();

        if (extras != null) {
            // The extras become the task's data map, 5000 ms is the task timeout, and true lets
            // the task run while the app is in the foreground; null extras yield null, so no task
            // is started.
            return new HeadlessJsTaskConfig("ONE_PASS_NOTIFICATION", Arguments.fromBundle(extras), 5000, true);
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            String channelId = "ONE_PASS_SERVICE";
            // Android O and later require a channel before the notification can be posted;
            // IMPORTANCE_LOW keeps it silent.
            NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(getApplicationContext(), channelId).build();
            // startForeground requires a non-zero notification id.
            startForeground(1, notification);
        }
    }
}
