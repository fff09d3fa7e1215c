/*
 * Shows a full-screen image from Constants.SPLASH_SCREEN, then opens HomeActivity and finishes
 * itself. The switch is a runnable that is posted on the main looper in onCreate and removed in
 * onDestroy. The base context is replaced with the one LocaleHelper returns before the activity
 * builds any view.
 */
package com.app.radioislam.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.radioislam.AppController;
import com.app.radioislam.utils.Constants;
import com.app.radioislam.utils.LocaleHelper;

/**
 * The launcher: shows the splash art for a moment, then opens HomeActivity and closes.
 */
public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Delay, in milliseconds, before mOpenHome runs: 2000 is two seconds.
     */
    private static final long SPLASH_TIME_MS = 2000;

    /**
     * Bound to the main looper, so mOpenHome runs on the UI thread, where activities are started.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mOpenHome = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(SplashScreenActivity.this, HomeActivity.class));
            // Finishing removes the splash from the back stack, so Back from HomeActivity does not
            // return to it.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView splash = new ImageView(this);
        splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splash.setImageResource(Constants.SPLASH_SCREEN);
        setContentView(splash);
        mHandler.postDelayed(mOpenHome, SPLASH_TIME_MS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the activity goes away before the two seconds pass, removing the callback stops
        // HomeActivity from opening afterwards.
        mHandler.removeCallbacks(mOpenHome);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context wrapped by LocaleHelper.onAttach becomes the base, and then setLocale
        // applies AppController.LANGUAGE to this activity.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
        LocaleHelper.setLocale(this, AppController.LANGUAGE);
    }
}
