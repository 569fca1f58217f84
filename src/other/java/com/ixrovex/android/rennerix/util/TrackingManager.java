/*
 * Singleton that sends user-behaviour events to both Google Analytics and Facebook app events.
 * initializeTracking must run first: it starts the Facebook SDK and creates the Google tracker
 * that every Google event goes through. Install, login and signup each send one Google event and
 * one Facebook event with value 0 and no extra data. Purchases are priced by finding the matching
 * product among the billing manager's loaded SKU details and are logged to both services only when
 * a match exists.
 */
package com.ixrovex.android.rennerix.util;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixrovex.android.rennerix.FitBrainsApplication;
import com.ixrovex.android.rennerix.R;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton class for tracking user behavior
 */
public class TrackingManager {

    private static final TrackingManager instance = new TrackingManager();
    /**
     * Null until initializeTracking runs; logGoogleEvent dereferences it, so a Google event sent
     * earlier throws a NullPointerException.
     */
    private Tracker mGoogleTracker;

    /**
     * Returns the singleton instance
     *
     * @return the Tracking Manager
     */
    public static TrackingManager getInstance() {
        return instance;
    }

    /**
     * Private constructor
     */
    private TrackingManager() {
    }

    /**
     * initializes tracking
     */
    public void initializeTracking() {

        // Both services are set up against the application object, so tracking does not depend on
        // any single activity's lifetime.
        FitBrainsApplication applicationRef = FitBrainsApplication.getInstance();

        // facebook
        FacebookSdk.sdkInitialize(applicationRef.getApplicationContext());
        AppEventsLogger.activateApp(applicationRef);

        // google
        mGoogleTracker = GoogleAnalytics.getInstance(applicationRef).newTracker(R.xml.global_tracker);
    }

    /**
     * logs an app install
     */
    public void logAppInstalled() {

        logGoogleEvent("Install", "FirstRunAfterInstall", "FirstRunAfterInstall", 0);

        logFacebookEvent("FirstRunAfterInstall", 0, null);
    }

    /**
     * logs a user login
     */
    public void logUserLoggedIn() {

        logGoogleEvent("AccountActions", "UserLoggedIn", "UserLoggedIn", 0);

        logFacebookEvent("UserLoggedIn", 0, null);
    }

    /**
     * logs a user signup
     */
    public void logUserSignedUp() {

        logGoogleEvent("AccountActions", "UserSignedUp", "UserSignedUp", 0);

        logFacebookEvent("UserSignedUp", 0, null);
    }

    /**
     * logs a purchase
     *
     * @param purchase a product purchase
     */
    public void logPurchase(Purchase purchase) {

        try {
            // The product id is read from the purchase's raw JSON; if the JSON cannot be parsed or
            // has no productId, the JSONException is caught below and nothing is logged.
            JSONObject purchaseObject = new JSONObject(purchase.getOriginalJson());
            String productId = purchaseObject.getString("productId");

            // Linear search for the first SKU whose id equals the purchased product id.
            List<SkuDetails> listOfSkus = BillingManager.getInstance().skuDetailsList;
            SkuDetails purchasedSkuDetails = null;
            for (SkuDetails skuDetails : listOfSkus) {
                if (Objects.equals(skuDetails.getSku(), productId)) {
                    purchasedSkuDetails = skuDetails;
                    break;
                }
            }

            // An unknown product or an empty SKU list leaves this null, and the purchase goes
            // unlogged.
            if (purchasedSkuDetails != null) {
                // Google receives the price in micros as the event value, for example 1990000 for
                // a price of 1.99.
                logGoogleEvent("InAppPurchase", "InAppPurchase",
                        "Bought SKU: " + productId + " Price: " + purchasedSkuDetails.getPrice() + " Currency: " + purchasedSkuDetails.getPriceCurrencyCode(),
                        purchasedSkuDetails.getPriceAmountMicros()
                );

                // Micros divided by one million give the amount in currency units: 1990000 becomes
                // 1.99.
                double priceAmount = purchasedSkuDetails.getPriceAmountMicros() / 1000000.0;
                Bundle params = new Bundle();
                params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productId);

                // Currency.getInstance throws IllegalArgumentException for a code it does not
                // know, and only JSONException is caught here.
                logFacebookPurchase(priceAmount, Currency.getInstance(purchasedSkuDetails.getPriceCurrencyCode()), params);
            }
        } catch (JSONException ex) {
            // do nothing
        }
    }

    /**
     * Sends Facebook analytics
     *
     * @param value   value
     * @param contextBundle bundle data sent
     */
    public void logFacebookPurchase(double value, Currency currency, Bundle contextBundle) {
        // A new logger is built from the application context on every call.
        Context applicationContext = FitBrainsApplication.getContext();
        AppEventsLogger logger = AppEventsLogger.newLogger(applicationContext);
        logger.logPurchase(BigDecimal.valueOf(value), currency, contextBundle);
    }

    /**
     * Sends Google analytics
     *
     * @param category category
     * @param action   action
     * @param label    label
     * @param value    value
     */
    public void logGoogleEvent(String category, String action, String label, long value) {

        // sends the track event to google server
        mGoogleTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .build());
    }

    /**
     * Sends Facebook analytics
     *
     * @param eventStr event string
     * @param value   value
     * @param contextBundle bundle data sent
     */
    public void logFacebookEvent(String eventStr, double value, Bundle contextBundle) {
        Context applicationContext = FitBrainsApplication.getContext();
        AppEventsLogger logger = AppEventsLogger.newLogger(applicationContext);
        logger.logEvent(eventStr, value, contextBundle);
    }
}
