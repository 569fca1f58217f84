package com.ixrovex.android.rennerix.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrovex.android.rennerix.utilities.Utilities;

/**
 * Runs on boot broadcasts; alarms do not survive a reboot, so the training reminder is scheduled
 * again from here.
 */
public class BootReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Set reminder for user if device was rebooted.
		Utilities.setTrainingReminder();
	}
}
