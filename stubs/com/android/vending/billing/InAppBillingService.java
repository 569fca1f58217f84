package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app store's in-app billing service (a billing service, not rebuilt), declared
 * in the manifest with the store's bind action so that the app's own bind finds it. It answers
 * unpaid: nothing is owned, every purchase request comes back cancelled, and so nothing can be
 * consumed. The store has no catalogue here: the details of a product are built from its id,
 * with a price of zero in the device's currency.
 */
public class InAppBillingService extends Service {
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String ITEM_TYPE_INAPP = "inapp";

    private final IInAppBillingService.Stub store = new IInAppBillingService.Stub() {

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Here "subs" is reported unavailable, whereas the store can answer OK for
            // subscriptions from version 3.
            return apiVersion >= 3 && ITEM_TYPE_INAPP.equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            Bundle details = new Bundle();
            ArrayList<String> detailsList = new ArrayList<String>();
            NumberFormat priceFormat = NumberFormat.getCurrencyInstance();
            try {
                for (String productId : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                    JSONObject product = new JSONObject();
                    product.put("productId", productId);
                    product.put("type", type);
                    product.put("title", productId);
                    product.put("description", productId);
                    product.put("price", priceFormat.format(0));
                    product.put("price_amount_micros", 0);
                    product.put("price_currency_code", priceFormat.getCurrency().getCurrencyCode());
                    detailsList.add(product.toString());
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            details.putInt(RESPONSE_CODE, RESULT_OK);
            details.putStringArrayList("DETAILS_LIST", detailsList);
            return details;
        }

        /** Nobody pays here: the request comes back cancelled, with no purchase screen. */
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle buyIntent = new Bundle();
            buyIntent.putInt(RESPONSE_CODE, RESULT_USER_CANCELED);
            return buyIntent;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle purchases = new Bundle();
            purchases.putInt(RESPONSE_CODE, RESULT_OK);
            purchases.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            purchases.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return purchases;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return RESULT_ITEM_NOT_OWNED;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return store;
    }
}
