/*
 * Tests the main screen's menu by opening each item and checking the screen or system effect it
 * produces. Before each test the shared Beans state is renewed, user "Ann" is made current, and
 * the main activity is built fresh. Opening a menu item builds the activity the main screen
 * started, using its intent. The reminder tests change settings through the dialog, then follow
 * the alarm's intent into NotificationService and the notification's intent back to the main
 * screen.
 */
package com.ixrovex.android.rennerix.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixrovex.android.rennerix.Beans;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.activities.MainActivity;
import com.ixrovex.android.rennerix.activities.MainActivity_;
import com.ixrovex.android.rennerix.activities.FeedbackActivity_;
import com.ixrovex.android.rennerix.activities.ScienceActivity_;
import com.ixrovex.android.rennerix.services.NotificationService;
import com.ixrovex.android.rennerix.views.FitbrainsScienceItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen's menu: science, feedback, and the training reminder, whose daily alarm brings
 * a notification that opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuHandlerTest {

    private Application app;
    private MainActivity main;

    @Before
    public void mainScreenOfAnn() throws Exception {
        Beans.renew();
        app = RuntimeEnvironment.getApplication();
        Beans.newCurrentUser("Ann");
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    /**
     * Builds the screen from the very intent the main activity started, then idles the main looper
     * so posted work runs before the checks.
     */
    private <T extends Activity> T open(int menuItem, Class<T> screen) {
        shadowOf(main).clickMenuItem(menuItem);
        T activity = Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void scienceListsTheParagraphsOfTheScienceData() {
        ListView paragraphs = open(R.id.menu_science, ScienceActivity_.class).findViewById(R.id.paragraphList);

        // The test expects the first title and text at child index 1, not 0.
        FitbrainsScienceItemView first = (FitbrainsScienceItemView) paragraphs.getChildAt(1);
        assertEquals(app.getString(R.string.science_title_1), first.txtTitle.getText().toString());
        assertEquals(app.getString(R.string.science_text_1), first.txtText.getText().toString());
    }

    @Test
    public void feedbackShowsTheVersionAndOpensTheWebPageAndAnEmail() {
        Activity feedback = open(R.id.menu_feedback, FeedbackActivity_.class);
        // The version shown must read exactly "1.0".
        assertEquals("1.0", ((TextView) feedback.findViewById(R.id.versionTxt)).getText().toString());

        feedback.findViewById(R.id.fitbrainsTxt).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse(app.getString(R.string.feedback_redirect_url)), web.getData());

        feedback.findViewById(R.id.btnContactUs).performClick();
        // The contact button's started intent wraps the email intent in EXTRA_INTENT, so the check
        // unwraps it.
        Intent email = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The scheme-specific part of the email's data is the address itself.
        assertEquals(app.getString(R.string.feedback_email_address), email.getData().getSchemeSpecificPart());
    }

    /**
     * Sets the reminder to hour 7 with the switch on or off, confirms the dialog, and idles the
     * looper so the alarm change lands before the shadow is returned.
     */
    private ShadowAlarmManager setReminder(boolean on) {
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        AlertDialog reminder = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TimePicker) reminder.findViewById(R.id.prefTimePicker)).setCurrentHour(7);
        ((Switch) reminder.findViewById(R.id.prefTimePickerEnabled)).setChecked(on);
        reminder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void theReminderSetsADailyAlarmWhoseNotificationOpensTheMainScreen() {
        ShadowAlarmManager.ScheduledAlarm alarm = setReminder(true).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The alarm's pending intent is replayed to start the service, as if the alarm had fired.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // One start command with id 1 is enough to post the notification.
        NotificationService service = Robolectric.buildService(NotificationService.class, fired).startCommand(0, 1).get();
        assertTrue("the service stops once the reminder is shown", shadowOf(service).isStoppedBySelf());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(NotificationService.NOTIFICATION_ID);
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        // The notification's intent must target MainActivity_.
        assertEquals(MainActivity_.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity_.class, opened).setup();
        // Opening the main screen from that intent clears every notification.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void turningTheReminderOffCancelsItsAlarm() {
        setReminder(true);
        // Turning the reminder off after it was on must leave no alarm scheduled.
        assertNull(setReminder(false).getNextScheduledAlarm());
    }
}
