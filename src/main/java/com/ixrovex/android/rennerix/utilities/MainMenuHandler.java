/*
 * Handles the main menu actions shared across screens: opening the users, science and feedback
 * screens, sharing, finishing the activity, and a dialog for the training reminder time. The
 * settings dialog loads the hour, minute and on/off switch from the preferences. Only its OK
 * button writes them back and then reschedules the reminder through Utilities.
 */
package com.ixrovex.android.rennerix.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Switch;
import android.widget.TimePicker;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import com.ixrovex.android.rennerix.RennerixApp;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.activities.FeedbackActivity_;
import com.ixrovex.android.rennerix.activities.ScienceActivity_;
import com.ixrovex.android.rennerix.activities.UsersActivity_;
import com.ixrovex.android.rennerix.tracking.Tracking;

/**
 * One shared instance, so the dialog fields below belong to whichever settings dialog was opened
 * last.
 */
@EBean(scope = Scope.Singleton)
public class MainMenuHandler {
    public MainMenuHandler(){}


    @Bean
    public Utilities utilities;

    /**
     * Set again on each settings click, before the dialog's OK handler reads it.
     */
    public IRennerixPreferences_ prefs;
    private TimePicker timePicker;
    private Switch timePickerEnabled;

    /**
     * Used when no reminder time has been saved yet, giving 08:00.
     */
    private static final int DEFAULT_HOUR = 8;
    private static final int DEFAULT_MINUTE = 0;

    public void onMenuUsersClick(Activity activity){
        UsersActivity_.intent(activity).start();
    }

    public void onMenuShareClick(Activity activity) {
        utilities.share(activity, RennerixApp.getContext().getResources().getString(R.string.share_text_manual), activity.getResources().getText(R.string.share).toString());
    }

    public void onMenuScienceClick(Activity activity) {
        ScienceActivity_.intent(activity).start();
    }

    public void onMenuFeedbackClick(Activity activity) {
        FeedbackActivity_.intent(activity).start();
    }

    /**
     * Each call inflates a new layout and replaces the stored picker and switch with this dialog's
     * views.
     */
    public void onMenuSettingsClick(Activity activity){
        View layout = activity.getLayoutInflater().inflate(R.layout.time_preference, null);

        prefs = new IRennerixPreferences_(activity);
        timePicker = (TimePicker) layout.findViewById(R.id.prefTimePicker);
        timePickerEnabled = (Switch) layout.findViewById(R.id.prefTimePickerEnabled);

        // Follows the device's 12- or 24-hour setting.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(timePicker.getContext()));
        // getOr returns DEFAULT_HOUR when the key has never been written, instead of the field's
        // stored default of 0.
        timePicker.setCurrentHour(prefs.trainingReminderHour().getOr(DEFAULT_HOUR));
        timePicker.setCurrentMinute(prefs.trainingReminderMinute().getOr(DEFAULT_MINUTE));
        timePickerEnabled.setChecked(prefs.trainingReminderEnabled().getOr(false));

        Tracking.getInstance().fireSettingsReminderTabEvent();
        AlertDialog.Builder d = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom));
        d.setTitle(activity.getString(R.string.preferences_notification_time_title))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Each line opens its own editor and applies it, so the three keys are
                        // written as three separate updates.
                        prefs.edit().trainingReminderHour().put(timePicker.getCurrentHour()).apply();
                        prefs.edit().trainingReminderMinute().put(timePicker.getCurrentMinute()).apply();
                        prefs.edit().trainingReminderEnabled().put(timePickerEnabled.isChecked()).apply();

                        // Runs after the three writes, so the reminder is scheduled from the newly
                        // saved values.
                        Utilities.setTrainingReminder();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setView(layout);

        d.show();
    }

    public void onHomeButtonClick(Activity activity) {
        activity.finish();
    }

}
