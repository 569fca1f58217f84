package com.ixrovex.android.rennerix.receivers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.ixrovex.android.rennerix.services.SaleOfferService;

/**
 * Receives GCM sale-offer messages and hands them to a service while holding a wake lock, so the
 * device cannot sleep before the message is stored.
 */
public class SaleOfferReceiver extends WakefulBroadcastReceiver
{
	/**
	 * The wake lock taken here is released only when the started service calls
	 * completeWakefulIntent with the same intent.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Explicitly set the component for the intent.
		ComponentName comp = new ComponentName(context.getPackageName(), SaleOfferService.class.getName());

		// Start the service, keeping the device awake with the WakeLock.
		startWakefulService(context, (intent.setComponent(comp)));

		// Set result code to tell GCM that the broadcast was handled.
		setResultCode(Activity.RESULT_OK);
	}
}
