/*
 * Robolectric test that opens the settings screen and sets the first preference's time dialog to
 * 21:30. It then checks that the alarm manager holds an alarm whose trigger falls at that hour and
 * minute. The check reads the shadow alarm manager's next scheduled alarm and turns it back into
 * clock fields with Calendar.
 */
package com.ixrovex.android.rennerix.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TimePicker;

import com.ixrovex.android.rennerix.Beans;
import com.ixrovex.android.rennerix.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings: the reminder's time preference arms the daily alarm at the time it is given.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void theTimePreferenceArmsTheDailyReminder() throws Exception {
        Beans.renew();
        Context app = RuntimeEnvironment.getApplication();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity_.class, SettingsActivity_.intent(app).get()).setup().get();
        assertEquals(app.getString(R.string.title_settings), settings.getSupportActionBar().getTitle().toString());

        ListView preferences = settings.getListView();
        // The first row of the list is taken to be the reminder time preference; clicking it opens
        // its dialog, which is read back as the latest dialog.
        preferences.performItemClick(preferences.getChildAt(0), 0, 0);
        AlertDialog reminder = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TimePicker) reminder.findViewById(R.id.prefTimePicker)).setCurrentHour(21);
        ((TimePicker) reminder.findViewById(R.id.prefTimePicker)).setCurrentMinute(30);
        ((Switch) reminder.findViewById(R.id.prefTimePickerEnabled)).setChecked(true);
        reminder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work posted by the positive button before the alarm is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Calendar alarm = Calendar.getInstance();
        // The trigger time is read in the default time zone, so only HOUR_OF_DAY and MINUTE are
        // compared, whatever day the alarm falls on.
        alarm.setTimeInMillis(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(21, alarm.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, alarm.get(Calendar.MINUTE));
    }
}
