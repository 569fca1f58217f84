package com.ixrovex.android.rennerix.util;

import android.content.Context;

import java.util.Locale;

/**
 * Singleton; every method ignores its context argument.
 */
public class LanguageManager {
    private static final String TAG = LanguageManager.class.getSimpleName();

    private static final LanguageManager instance = new LanguageManager();
    /**
     * Key kept for a stored language preference, though nothing here reads or writes it.
     */
    private static final String SAVED_LANGUAGE_STRING = "saved_language_string";

    public static LanguageManager getInstance() {
        return instance;
    }

    private LanguageManager() {
    }

    /**
     * Does nothing; the language preference is not stored
     *
     * @param context activity
     * @param lang    language abbreviation
     */
    public void saveLanguagePreference(Context context, String lang) {
    }

    /**
     * No language preference is stored
     *
     * @param context activity
     * @return always null
     */
    public String getLanguagePreference(Context context) {
        return null;
    }

    /**
     * Gets device language
     *
     * @param context activity
     * @return device language
     */
    public String getDeviceLanguage(Context context) {
        // Returns the JVM default locale's language code, which can differ from the app's resource
        // locale.
        return Locale.getDefault().getLanguage();
    }

    /**
     * Does nothing
     *
     * @param context target context
     */
    public void translateScreen(Context context) {

    }
}
