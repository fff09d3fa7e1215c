/*
 * Holds the drawable resource IDs for the logo, splash screen, play and pause icons and
 * notification banner, plus a helper that returns the given Context's package name.
 */
package com.app.radioislam.utils;

import android.content.Context;

import com.app.radioislam.R;

public class Constants {
    /**
     * A method rather than a constant, because the package name can only be read through a
     * Context.
     */
    public static String GET_PACKAGE_NAME(Context ctx) {
        return ctx.getPackageName();
    }

    public static final int LOGO = R.drawable.logo;
    public static final int SPLASH_SCREEN = R.drawable.splash_screen;
    public static final int PlayLOGO = R.drawable.ic_play_24dp;
    public static final int PauseLOGO = R.drawable.ic_pause_24dp;
    public static final int NOTIFICATION_BANNER_IMAGE = R.drawable.notification_banner_image;


}
