// Stand-in for the react-native-push-notification library's FCM listener service (not served as a
// Java package): on a message it posts a notification whose small icon is the drawable named by
// RNPushNotificationHelper.AppIconRef; tapping it opens the app.
package com.dieam.reactnativepushnotification.modules;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class RNPushNotificationListenerService extends FirebaseMessagingService {

    static final String CHANNEL_ID = "rn-push-notification-channel";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Unlike the react-native-push-notification library, whose service also passes each
        // received message on to the app's JavaScript, this stub only posts a notification and
        // never reaches JS.
        Map<String, String> data = message.getData();
        RemoteMessage.Notification payload = message.getNotification();
        String title = payload != null ? payload.getTitle() : data.get("title");
        String text = payload != null ? payload.getBody() : data.get("message");

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications",
                    NotificationManager.IMPORTANCE_HIGH));
        }
        int icon = getResources().getIdentifier(RNPushNotificationHelper.AppIconRef, "drawable", getPackageName());
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        if (open != null) {
            notification.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify((int) System.currentTimeMillis(), notification.build());
    }
}
