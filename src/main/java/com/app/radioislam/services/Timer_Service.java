package com.app.radioislam.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The sleep timer's countdown. It reads the start time ("data", HH:mm:ss) and the length in
 * minutes ("hours") that Timer_Activity saves, then broadcasts str_receiver to this app once a
 * second with "time", the time left as HH:mm:ss, down to "00:00:01", and stops.
 */
public class Timer_Service extends Service {

    /**
     * Receivers must register for this same action string.
     */
    public static String str_receiver = "com.app.radioislam.timer.receiver";

    private static final long TICK_MS = 1000;

    private Handler mHandler;
    private long mSecondsLeft;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(str_receiver);
            // Limits delivery to this app's receivers.
            intent.setPackage(getPackageName());
            intent.putExtra("time", String.format(Locale.US, "%02d:%02d:%02d",
                    mSecondsLeft / 3600, mSecondsLeft / 60 % 60, mSecondsLeft % 60));
            sendBroadcast(intent);
            // The last broadcast is "00:00:01"; "00:00:00" is never sent.
            if (mSecondsLeft > 1) {
                mSecondsLeft--;
                mHandler.postDelayed(this, TICK_MS);
            } else {
                stopSelf();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        // A second start replaces the running countdown instead of running two at once.
        mHandler.removeCallbacks(mTick);
        // At least one tick is sent, so the screens always see the final "00:00:01".
        mSecondsLeft = Math.max(1, secondsLeft());
        mHandler.post(mTick);
        return START_NOT_STICKY;
    }

    /**
     * Seconds from now to the start time plus the length. A start time later in the day than now
     * was taken yesterday.
     */
    private long secondsLeft() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            Calendar now = Calendar.getInstance();
            Calendar start = Calendar.getInstance();
            start.setTime(new SimpleDateFormat("HH:mm:ss", Locale.US).parse(prefs.getString("data", "")));
            // The parsed time falls on the epoch day, so today's date is applied to it.
            start.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            if (start.after(now)) {
                start.add(Calendar.DAY_OF_MONTH, -1);
            }
            // Despite its key, "hours" holds minutes.
            long minutes = Long.parseLong(prefs.getString("hours", "0"));
            long endMillis = start.getTimeInMillis() + minutes * 60 * 1000;
            // Rounds up. For example, a start of 23:50:00 with 30 minutes, checked at 00:05:00,
            // gives yesterday plus 30 minutes, which is 900 s, or "00:15:00".
            return (endMillis - now.getTimeInMillis() + 999) / 1000;
        } catch (ParseException | NumberFormatException e) {
            Log.e("Timer_Service", "No timer saved", e);
            // With no saved timer, 0 is returned, which becomes a single tick.
            return 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacks(mTick);
        }
    }
}
