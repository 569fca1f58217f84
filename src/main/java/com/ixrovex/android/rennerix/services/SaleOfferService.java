/*
 * Handles GCM pushes forwarded by SaleOfferReceiver, on an IntentService worker thread. A plain
 * message's "sale" extra is parsed as JSON into a SaleOfferDto. The offer gets an expiry time, is
 * wrapped in a SaleOfferModel and is passed to the DAO. The receiver's wake lock is released at
 * the end of every call, whatever happened.
 */
package com.ixrovex.android.rennerix.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.ixrovex.android.rennerix.daos.SaleOfferDao;
import com.ixrovex.android.rennerix.daos.SaleOfferDao_;
import com.ixrovex.android.rennerix.dtos.SaleOfferDto;
import com.ixrovex.android.rennerix.models.SaleOfferModel;
import com.ixrovex.android.rennerix.receivers.SaleOfferReceiver;

import java.util.Calendar;

import org.json.JSONObject;

@EBean
public class SaleOfferService extends IntentService
{
	@Bean
	public SaleOfferDao saleOfferDao;

	public SaleOfferService()
	{
		super("SaleOfferService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// The receiver starts this class itself, not the generated subclass, so the @Bean field is
		// never injected and the DAO is looked up here instead.
		saleOfferDao = SaleOfferDao_.getInstance_(this);
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		// Empty bundles and message types other than a plain message, such as deleted or
		// send-error notices, skip parsing and go straight to the release.
		if(!extras.isEmpty())
		{
			if(GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
			{
				try
				{
					String salesData = extras.getString("sale");
					JSONObject salesJson = new JSONObject(salesData);
					SaleOfferDto offerData = new SaleOfferDto();
					offerData.ProductId = salesJson.getString("sku");
					offerData.ExtraMonths = salesJson.getInt("months");
					int validHours = salesJson.getInt("hours");
					offerData.ValidHours = validHours;

					// Expiry is now plus the offer's hours, in epoch milliseconds. For example,
					// "hours" 48 received at 10:00 gives 10:00 two days later.
					Calendar calendar = Calendar.getInstance();
					calendar.add(Calendar.HOUR, validHours);
					offerData.ExpirationTime = calendar.getTimeInMillis();

					SaleOfferModel saleOffer = new SaleOfferModel(offerData);

					saleOfferDao.insertOrReplaceByProductId(saleOffer);
				}
				catch(Exception e)
				{
					// A missing key, a non-numeric value or bad JSON ends up here. The offer is
					// dropped and only logged, and the wake lock below is still released.
					Log.e(TAG, "Error parsing SaleOffer data from received message.", e);
				}
			}
		}

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		SaleOfferReceiver.completeWakefulIntent(intent);
	}

	private static final String TAG = SaleOfferService.class.getSimpleName();
}
