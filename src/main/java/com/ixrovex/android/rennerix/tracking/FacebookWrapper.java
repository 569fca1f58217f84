/*
 * Lazily created single instance over the Facebook app-events logger. startSession activates event
 * logging, endSession reports that the context stopped, and purchases are logged as an amount in
 * US dollars.
 */
package com.ixrovex.android.rennerix.tracking;

import android.content.Context;
import android.util.Log;

import com.facebook.AppEventsLogger;
import com.facebook.Settings;
import com.ixrovex.android.rennerix.RennerixApp;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookWrapper
{
	private static final String TAG = FacebookWrapper.class.getSimpleName();
	private static final String CURRENCY = "USD";

	public static FacebookWrapper getInstance()
	{
		if(instance == null)
		{
			instance = new FacebookWrapper();
		}

		return instance;
	}

	private FacebookWrapper()
	{
	}

	public void startSession(Context context)
	{
		try
		{
			// Activation happens only when an attribution id is available. An
			// IllegalStateException from the SDK is logged and otherwise ignored.
			if(Settings.getAttributionId(context.getContentResolver()) != null)
			{
				AppEventsLogger.activateApp(context);
			}
		}
		catch(IllegalStateException e)
		{
			Log.e(TAG, "Facebook Setting Exception");
		}
	}

	public void endSession()
	{
		AppEventsLogger.onContextStop();
	}

	public void firePurchaseCompletedEvent(String price)
	{
		try
		{
			// A price such as "4.99" becomes 4.99. A non-numeric string throws
			// NumberFormatException, which is caught below, so no event is sent.
			BigDecimal priceDecimal = new BigDecimal(price);
			Currency currency = Currency.getInstance(CURRENCY);

			AppEventsLogger logger = AppEventsLogger.newLogger(RennerixApp.getContext());
			if(logger != null)
			{
				logger.logPurchase(priceDecimal, currency);
			}
		}
		catch(Exception ex)
		{
			Log.e(TAG, ex.getMessage());
		}
	}

	private static FacebookWrapper instance = null;
}
