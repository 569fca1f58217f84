/*
 * Gives typed read and write access to one private SharedPreferences file. Each getter returns a
 * field object bound to a key name and a default value. edit() returns a separate editor whose
 * fields are bound to the same key names, and writes are chained through it and committed with
 * apply(). Readers and the editor share the file only through these key strings.
 */
package com.ixrovex.android.rennerix.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.EditorHelper;
import com.googlecode.androidannotations.api.sharedpreferences.IntPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.IntPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.LongPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.LongPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * Typed access to the "IRennerixPreferences" file; each getter is bound to a key string and a
 * default.
 */
public final class IRennerixPreferences_
        extends SharedPreferencesHelper {

    /**
     * Opens the private "IRennerixPreferences" file. Every instance created with any context reads
     * and writes that same file.
     */
    public IRennerixPreferences_(Context context_) {
        super(context_.getSharedPreferences("IRennerixPreferences", Context.MODE_PRIVATE));
    }

    /**
     * Returns a new editor on each call. Nothing is written until apply() is called on it.
     */
    public IRennerixPreferences_.IRennerixPreferencesEditor_ edit() {
        return new IRennerixPreferencesEditor_(getSharedPreferences());
    }

    /**
     * Defaults to true, so a fresh install reads firstRun as true until the key is written.
     */
    public BooleanPrefField firstRun() {
        return booleanField("firstRun", true);
    }

    public BooleanPrefField firstRunScreenShown() {
        return booleanField("firstRunScreenShown", false);
    }

    public IntPrefField appVersion() {
        return intField("appVersion", 0);
    }

    /**
     * Defaults to 0L when no user id has been stored.
     */
    public LongPrefField currentUserId() {
        return longField("currentUserId", 0L);
    }

    /**
     * Not annotated in the interface, so it falls back to false.
     */
    public BooleanPrefField showSplash() {
        return booleanField("showSplash", false);
    }

    public IntPrefField addedTrainingSessions() {
        return intField("addedTrainingSessions", 0);
    }

    public IntPrefField activePerformanceView() {
        return intField("activePerformanceView", 0);
    }

    /**
     * The interface gives no default, so this reads false until the reminder dialog saves a value.
     */
    public BooleanPrefField trainingReminderEnabled() {
        return booleanField("trainingReminderEnabled", false);
    }

    /**
     * The stored default is 0, but callers can pass their own fallback through getOr, as
     * MainMenuHandler does with 8.
     */
    public IntPrefField trainingReminderHour() {
        return intField("trainingReminderHour", 0);
    }

    public IntPrefField trainingReminderMinute() {
        return intField("trainingReminderMinute", 0);
    }

    public BooleanPrefField soundOn() {
        return booleanField("soundOn", true);
    }

    public IntPrefField usersCreated() {
        return intField("usersCreated", 0);
    }

    /**
     * Defaults to the empty string rather than null.
     */
    public StringPrefField displayedPopups() {
        return stringField("displayedPopups", "");
    }

    public StringPrefField gcmRegistrationId() {
        return stringField("gcmRegistrationId", "");
    }

    public IntPrefField rateReminder() {
        return intField("rateReminder", 0);
    }

    /**
     * The editor's generic type lets each put() return the editor, so several writes can be
     * chained before one apply().
     */
    public static final class IRennerixPreferencesEditor_
            extends EditorHelper<IRennerixPreferencesEditor_> {

        /**
         * Package-private, so outside code gets an editor only through edit().
         */
        IRennerixPreferencesEditor_(SharedPreferences sharedPreferences_) {
            super(sharedPreferences_);
        }

        /**
         * Each key string here must equal its getter's key above. If the two differ, writes would
         * go to a key that the getter never reads.
         */
        public BooleanPrefEditorField<IRennerixPreferencesEditor_> firstRun() {
            return booleanField("firstRun");
        }

        public BooleanPrefEditorField<IRennerixPreferencesEditor_> firstRunScreenShown() {
            return booleanField("firstRunScreenShown");
        }

        public IntPrefEditorField<IRennerixPreferencesEditor_> appVersion() {
            return intField("appVersion");
        }

        public LongPrefEditorField<IRennerixPreferencesEditor_> currentUserId() {
            return longField("currentUserId");
        }

        public BooleanPrefEditorField<IRennerixPreferencesEditor_> showSplash() {
            return booleanField("showSplash");
        }

        /**
         * Writes the same addedTrainingSessions key that the getter reads with default 0.
         */
        public IntPrefEditorField<IRennerixPreferencesEditor_> addedTrainingSessions() {
            return intField("addedTrainingSessions");
        }

        public IntPrefEditorField<IRennerixPreferencesEditor_> activePerformanceView() {
            return intField("activePerformanceView");
        }

        public BooleanPrefEditorField<IRennerixPreferencesEditor_> trainingReminderEnabled() {
            return booleanField("trainingReminderEnabled");
        }

        /**
         * Reminder hour and minute are ints, written from the TimePicker values in
         * MainMenuHandler.
         */
        public IntPrefEditorField<IRennerixPreferencesEditor_> trainingReminderHour() {
            return intField("trainingReminderHour");
        }

        public IntPrefEditorField<IRennerixPreferencesEditor_> trainingReminderMinute() {
            return intField("trainingReminderMinute");
        }

        public BooleanPrefEditorField<IRennerixPreferencesEditor_> soundOn() {
            return booleanField("soundOn");
        }

        public IntPrefEditorField<IRennerixPreferencesEditor_> usersCreated() {
            return intField("usersCreated");
        }

        public StringPrefEditorField<IRennerixPreferencesEditor_> displayedPopups() {
            return stringField("displayedPopups");
        }

        /**
         * A string field, read back through gcmRegistrationId() with default "".
         */
        public StringPrefEditorField<IRennerixPreferencesEditor_> gcmRegistrationId() {
            return stringField("gcmRegistrationId");
        }

        /**
         * The last key, rateReminder, which reads 0 when it has never been written.
         */
        public IntPrefEditorField<IRennerixPreferencesEditor_> rateReminder() {
            return intField("rateReminder");
        }

    }

}
