/*
 * Stores the reminder's on/off flag, hour and minute in preferences, sends the boot-completed
 * broadcast, idles the main looper so the receiver runs, and then reads the alarm it left with the
 * shadow alarm manager.
 */
package com.ixrovex.android.rennerix.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixrovex.android.rennerix.utilities.IRennerixPreferences_;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * After a reboot the training reminder is armed again, at its next time: tomorrow when today's
 * has passed. A reminder that is off stays unarmed.
 */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private ShadowAlarmManager boot(boolean reminderOn, Calendar time) {
        // Only the hour and minute of the given time are stored; its seconds are dropped.
        new IRennerixPreferences_(app).edit().trainingReminderEnabled().put(reminderOn)
                .trainingReminderHour().put(time.get(Calendar.HOUR_OF_DAY))
                .trainingReminderMinute().put(time.get(Calendar.MINUTE)).apply();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast to its receiver before the alarms are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void bootArmsTheReminderForTomorrowWhenTodaysTimeHasPassed() {
        Calendar minuteAgo = Calendar.getInstance();
        minuteAgo.add(Calendar.MINUTE, -1);

        ShadowAlarmManager.ScheduledAlarm alarm = boot(true, minuteAgo).getNextScheduledAlarm();

        long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
        // A reminder time one minute ago must next fire almost a day from now: the window runs
        // from two minutes short of a day up to a full day, which covers the minute set back plus
        // up to a minute of dropped seconds.
        assertTrue(ahead > AlarmManager.INTERVAL_DAY - 2 * 60000 && ahead < AlarmManager.INTERVAL_DAY);
        // The alarm must repeat once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    }

    @Test
    public void aReminderThatIsOffIsNotArmed() {
        // With the reminder off, even at the current time, no alarm may be scheduled.
        assertNull(boot(false, Calendar.getInstance()).getNextScheduledAlarm());
    }
}
