package com.facebook;

import android.content.ContentResolver;
import android.provider.Settings.Secure;

/**
 * Stand-in for the Facebook SDK's settings (the old 3.x API, which no served version has together
 * with the newer one); see AppEventsLogger.
 */
public final class Settings {
    private Settings() {
    }

    /** This device's id, or null when it has none. */
    public static String getAttributionId(ContentResolver contentResolver) {
        // This gives ANDROID_ID, not the Facebook app's attribution id.
        return Secure.getString(contentResolver, Secure.ANDROID_ID);
    }
}
