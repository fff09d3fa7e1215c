/*
 * Stand-in for the PRDownloader library, which no registry here serves. Only the member that the
 * app calls is written: initialize keeps the application context for downloads.
 */
package com.downloader;

import android.content.Context;

public final class PRDownloader {

    private static Context sContext;

    private PRDownloader() {
    }

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }
}
