/*
 * Sets up process-wide state when the app starts. The base context is first passed through
 * LocaleHelper.onAttach with AppController.LANGUAGE. Then onCreate registers two notification
 * channels on Android O and later and initializes PRDownloader with the application context.
 */
package com.app.radioislam.application;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.app.radioislam.AppController;
import com.app.radioislam.R;
import com.app.radioislam.utils.LocaleHelper;
import com.downloader.PRDownloader;

public class RadioApplication extends Application {
    /**
     * Public static so other code can reach the low-importance channel; it stays null below API 26
     * because it is only assigned inside the version check.
     */
    public static NotificationChannel notificationChannel;
    NotificationChannel notificationChannel2 = null;// for showing messages from firebase

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base, AppController.LANGUAGE));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setRadioServiceChannel();
        PRDownloader.initialize(getApplicationContext());
    }

    private void setRadioServiceChannel() {
        // NotificationChannel exists only from API 26 (O), so older devices skip channel creation
        // entirely.
        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.O) {
            notificationChannel
                    = new NotificationChannel(
                    getResources().getString(R.string.service_Notification_id), "Service Notification",
                    NotificationManager.IMPORTANCE_LOW);

            notificationChannel2
                    = new NotificationChannel(
                    getResources().getString(R.string.firebase_notification_id), "Notifications",
                    NotificationManager.IMPORTANCE_HIGH);

            NotificationManager manager
                    = (NotificationManager) getSystemService(
                    NOTIFICATION_SERVICE);
            // Both channels must be registered with the system before any notification posted to
            // their ids can be shown on API 26 and later.
            manager.createNotificationChannel(notificationChannel);
            manager.createNotificationChannel(notificationChannel2);
        }
    }
}
