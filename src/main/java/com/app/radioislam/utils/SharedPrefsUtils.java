/*
 * Typed static read and write wrappers around the app's default SharedPreferences, plus a pair
 * that keeps the now-playing title under a fixed key. Each call fetches the default preferences
 * for the passed Context afresh, so the static methods share no state of their own. When the
 * preferences object is null, getters return the caller's default and setters return false. Writes
 * use commit, so each setter blocks until the value is saved and returns whether the write
 * succeeded.
 */
package com.app.radioislam.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public final class SharedPrefsUtils {
    Context _context;

    /**
     * Both getNowPlayingTitle and setNowPlayingTitle use this key, so changing it loses access to
     * a title that is already stored.
     */
    private static final String KEY_NOW_PLAYING_TITLE = "now_playing";
    SharedPreferences pref;
    SharedPreferences.Editor editor;


    public static String getStringPreference(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null both when the key is absent and when prefs is null, unlike the other
        // getters, which take a caller-supplied default.
        return prefs != null ? prefs.getString(key, null) : null;
    }

    public static boolean setStringPreference(Context context, String key, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A null or empty key is refused here with false; the float, long, int and boolean setters
        // have no such check.
        if (prefs == null || TextUtils.isEmpty(key)) {
            return false;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously and reports success, so calling it on the main thread waits
        // for the disk write.
        return editor.commit();
    }

    public static float getFloatPreference(Context context, String key, float defaultVal) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // SharedPreferences throws ClassCastException if the key already holds a value of another
        // type, for example an int stored by setIntegerPreference.
        return prefs != null ? prefs.getFloat(key, defaultVal) : defaultVal;
    }

    public static boolean setFloatPreference(Context context, String key, float value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putFloat(key, value);
            return editor.commit();
        }
        return false;
    }

    public static long getLongPreference(Context context, String key, long defaultVal) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs != null ? prefs.getLong(key, defaultVal) : defaultVal;
    }

    public static boolean setLongPreference(Context context, String key, long value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            return editor.commit();
        }
        return false;
    }

    public static int getIntegerPreference(Context context, String key, int defaultVal) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs != null ? prefs.getInt(key, defaultVal) : defaultVal;
    }

    public static boolean setIntegerPreference(Context context, String key, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            return editor.commit();
        }
        return false;
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defaultVal) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs != null ? prefs.getBoolean(key, defaultVal) : defaultVal;
    }

    public static boolean setBooleanPreference(Context context, String key, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            return editor.commit();
        }
        return false;
    }

    public static String getNowPlayingTitle(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to an empty string rather than null, so callers can use the result without a
        // null check.
        return (prefs != null) ? prefs.getString(KEY_NOW_PLAYING_TITLE, "") : "";

    }

    /**
     * Stores the given title under the now playing key.
     */
    public static boolean setNowPlayingTitle(Context context, String title) {
        // SharedPreferences treats a null title as removal of the key, after which
        // getNowPlayingTitle returns an empty string.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(KEY_NOW_PLAYING_TITLE, title);
            return editor.commit();
        }
        return false;
    }


}
