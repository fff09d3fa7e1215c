package com.app.radioislam.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.app.radioislam.AppController;

import java.util.Locale;

/**
 * Keeps the app language in the default shared preferences and gives contexts whose resources
 * resolve in it, whatever language the device uses.
 */
public class LocaleHelper {

    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    /**
     * Wraps the context in the kept language, or in AppController.LANGUAGE when none is kept.
     */
    public static Context onAttach(Context context) {
        return onAttach(context, AppController.LANGUAGE);
    }

    public static Context onAttach(Context context, String defaultLanguage) {
        return setLocale(context, getPersistedLanguage(context, defaultLanguage));
    }

    /**
     * Keeps the language and returns a context configured for it.
     */
    public static Context setLocale(Context context, String language) {
        // The language is stored on every call, so onAttach re-applies and keeps whatever was last
        // chosen.
        persist(context, language);
        Locale locale = new Locale(language);
        // This changes the JVM-wide default locale, so formatting done outside the returned
        // context also follows the chosen language.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // Layout direction follows the locale, so a right-to-left language mirrors the layouts.
        configuration.setLayoutDirection(locale);
        // Only the returned context carries the new configuration. The given context's resources
        // are left as they were.
        return context.createConfigurationContext(configuration);
    }

    private static String getPersistedLanguage(Context context, String defaultLanguage) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // On a first run the default comes back here and setLocale then stores it, so a later
        // change to AppController.LANGUAGE no longer applies.
        return prefs.getString(SELECTED_LANGUAGE, defaultLanguage);
    }

    private static void persist(Context context, String language) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(SELECTED_LANGUAGE, language);
        // apply writes to disk in the background, but later reads see the new value at once.
        editor.apply();
    }
}
