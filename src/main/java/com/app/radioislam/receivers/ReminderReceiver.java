/*
 * Turns a reminder broadcast into a system notification. onReceive builds the message text from
 * the "showName" extra into a field, and showNotification reads that field when it builds the
 * notification. On Android O and later it creates the channel, then posts with a fixed id, so a
 * newer reminder replaces an older one still shown. Tapping the notification opens
 * SplashScreenActivity in a fresh task.
 */
package com.app.radioislam.receivers;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.app.radioislam.R;
import com.app.radioislam.activities.SplashScreenActivity;

public class ReminderReceiver extends BroadcastReceiver {
    /**
     * Holds the notification text between onReceive and showNotification; when the intent has no
     * "showName" extra, the text stays as the field already holds it, empty on a fresh instance.
     */
    private String showName = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras().containsKey("showName")) {
            // For example, an extra of "Morning Talk" gives "It's time to start Morning Talk.".
            showName = "It's time to start " + intent.getExtras().getString("showName", "") + ".";
        }
        ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();



            ActivityManager.getMyMemoryState(myProcess);
            showNotification(context);


    }

    /**
     * The builder and the channel must use this same id, or on Android O and later the
     * notification is posted to a channel that does not exist and is not shown.
     */
    String channelId = "channel_id";
    private android.net.Uri uri;

    public void showNotification(Context context) {
        uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        Intent in = new Intent(context, SplashScreenActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 is the same for every reminder, so each reminder uses the same
        // PendingIntent for the splash screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, in, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(showName)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setVibrate(new long[]{100, 200, 400, 600, 800, 1000})
                .setSound(uri)
                .setOngoing(false)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Notification channels exist only from API 26; creating a channel with an id that already
        // exists does not make a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "notification", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("this private chanel");
            notificationManagerCompat.createNotificationChannel(channel);
        }
        // Id 1 is the same for every call, so each reminder replaces the previous notification.
        notificationManagerCompat.notify(1, builder.build());
    }

}
