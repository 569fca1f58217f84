package com.ixrovex.android.rennerix.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.activities.MainActivity_;

/**
 * Shows the training reminder notification; started by the reminder schedule, it stops itself
 * once each start is handled.
 */
public class NotificationService extends Service
{
    public static final String SHOW_NOTIFICATION_ACTION = "show_notification_extra";

    public static final String NOTIFICATION_ID_EXTRA = "notification_id";
    public static final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A null intent means the system restarted the service, so the reminder is shown then as
        // well.
        if(intent == null || SHOW_NOTIFICATION_ACTION.equals(intent.getAction()))
        {
            // Set intent to start the main screen upon notification click. Pass the notification id to the intent.
            Intent mainIntent = MainActivity_.intent(getApplicationContext()).notificationId(NOTIFICATION_ID).get();
            // FLAG_ONE_SHOT lets the pending intent fire once; a second tap on the same
            // notification does nothing.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_ONE_SHOT);

            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The ticker text and the title both use the training_reminder_from string.
            Notification notification = new Notification(R.drawable.ic_notification, getString(R.string.training_reminder_from), System.currentTimeMillis());
            CharSequence from = getString(R.string.training_reminder_from);
            CharSequence message = getString(R.string.training_reminder_message);
            notification.setLatestEventInfo(this, from, message, contentIntent);
            // Pattern alternates off and on times in milliseconds: wait 100, vibrate 250, wait
            // 100, vibrate 500.
            notification.vibrate = new long[]{100, 250, 100, 500};

            // Reusing the fixed id replaces any reminder still showing instead of stacking a new
            // one.
            nm.notify(NOTIFICATION_ID, notification);
        }
        // Nothing is left for the service to do until the next alarm starts it again.
        stopSelf(startId);

        return super.onStartCommand(intent, flags, startId);
    }

	@Override
	public IBinder onBind(Intent intent)
    {
		// Started service only; binding is not supported.
		return null;
	}
}
