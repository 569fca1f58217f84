/*
 * Declares the app's typed SharedPreferences keys. The AndroidAnnotations processor reads this
 * interface to build IRennerixPreferences_, which has one getter and one editor field per method.
 */
package com.ixrovex.android.rennerix.utilities;

import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultInt;
import com.googlecode.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * UNIQUE scope gives one preferences file named after the interface, shared by every context that
 * opens it.
 */
@SharedPref(value=SharedPref.Scope.UNIQUE)
public interface IRennerixPreferences {

    /* Internal
     * */

    @DefaultBoolean(true)
    boolean firstRun();
    @DefaultBoolean(false)
    boolean firstRunScreenShown();
    /**
     * Methods without a default annotation fall back to 0, false or "" in the generated class.
     */
    int appVersion();
    long currentUserId();



    /* Miscellaneous
     * */


    boolean showSplash();

    @DefaultInt(0)
    int addedTrainingSessions();

    int activePerformanceView();

    /* Reminders
    * */
    boolean trainingReminderEnabled();
    int trainingReminderHour();
    int trainingReminderMinute();

    @DefaultBoolean(true)
    boolean soundOn();

    @DefaultInt(0)
    int usersCreated();

    /**
     * A string with default "", as the generated getter shows.
     */
    String displayedPopups();

    String gcmRegistrationId();

    @DefaultInt(0)
    int rateReminder();


}
