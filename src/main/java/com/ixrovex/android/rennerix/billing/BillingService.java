/*
 * Binds to the platform's in-app billing service and wraps its version-3 calls as BillingResponse
 * results: the support check, product details, buy intents, owned purchases and consumption.
 * startSetup binds the service, and onServiceConnected sets setupDone once billing is reported
 * supported. Every other call checks that flag first and answers BILLING_NOT_SET_UP until then.
 * Reply bundles are read through the RESPONSE_CODE key and mapped by BillingResponse.getResponse,
 * while JSON entries go through Json into ProductDto or PurchaseDto lists. Background methods
 * answer through callbacks; startProductPurchase returns its response directly, and dispose
 * unbinds and clears the connection.
 */
package com.ixrovex.android.rennerix.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.api.Scope;
import com.ixrovex.android.rennerix.dtos.ProductDto;
import com.ixrovex.android.rennerix.dtos.PurchaseDto;
import com.ixrovex.android.rennerix.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Implementation of {@link IBillingServiceApi}.
 */
@EBean(scope = Scope.Singleton)
public class BillingService implements IBillingServiceApi {

    /** Android Billing API version. */
    private static final int BILLING_VERSION_3 = 3;

    /** Action string used to bind billing service. */
    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";

    /** Bundle key used to request or get list of products ids. */
    private static final String PRODUCTS_ITEM_ID_LIST = "ITEM_ID_LIST";
    /** Bundle key used to get list of products data. */
    private static final String PRODUCTS_DETAILS_LIST = "DETAILS_LIST";

    /** Bundle key used to request buy intent for a product. */
    private static final String PURCHASE_REQUEST_BUY_INTENT = "BUY_INTENT";
    /** Bundle key used to get list of purchase data json strings. */
    private static final String PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    /** Bundle key used to get list of purchase data signatures. */
    private static final String DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

    /** Item type for in-app purchases. */
    private static final String ITEM_TYPE_INAPP = "inapp";

    /** Tag for logging. */
    public static final String TAG = BillingService.class.getSimpleName();

    /** Service connection used to bind the billing service API. */
    private ServiceConnection serviceConnection;
    /** Billing service API used to query the billing service. */
    private IInAppBillingService billingServiceAPI;

    /** True if setup was done, otherwise false. */
    private boolean setupDone = false;

    /**
     * Holds the root context; BillingService_ assigns it in init_, and it supplies the package
     * name sent with every billing call.
     */
    @RootContext
    public Context context;
    /**
     * Supplies isNetworkConnected, which startSetup checks before it binds anything.
     */
    @Bean
    public Utilities utilities;

    @Override
    @Background
    public void startSetup(final ISetupCallback callback) {
        if (!utilities.isNetworkConnected()) {
            callback.billingSetupCompleted(BillingResponse.NO_CONNECTION);
            return;
        }

        // The connection is kept in a field so dispose can unbind it later. Its two methods are
        // called by the system when the service connects or drops, not during this method.
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder binderService) {
                // Wraps the raw binder in the AIDL proxy; every later billing call goes through
                // this handle.
                billingServiceAPI = IInAppBillingService.Stub.asInterface(binderService);

                BillingResponse response;

                try {
                    // Asks whether API version 3 supports in-app items for this package. A code of
                    // 0 maps to OK, and for example 3 maps to BILLING_UNAVAILABLE.
                    int respCode = billingServiceAPI.isBillingSupported(
                            BILLING_VERSION_3,
                            context.getPackageName(),
                            ITEM_TYPE_INAPP);

                    response = BillingResponse.getResponse(respCode);

                } catch (RemoteException e) {
                    response = BillingResponse.REMOTE_EXCEPTION;
                    e.printStackTrace();
                }

                // Only a supported version sets setupDone, and that flag gates every other billing
                // method.
                if (response == BillingResponse.OK) {
                    setupDone = true;
                } else {
                    Log.e(TAG, "Error while setting up billing service, response code: " + response.getValue());
                }

                // The callback may be null; in that case a failed setup is only logged.
                if (callback != null) {
                    callback.billingSetupCompleted(response);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // When the service drops, the handle is cleared and setupDone reset, so later
                // calls report BILLING_NOT_SET_UP until startSetup runs again.
                billingServiceAPI = null;
                setupDone = false;
            }
        };

        Intent serviceIntent = new Intent(BIND_ACTION);

        // Finds the services that answer the bind action; flag 0 applies no extra filtering.
        List<ResolveInfo> infoList = context.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (!infoList.isEmpty()) {
            // Since Android 5.0 a bound service intent must be explicit: bind the service found.
            serviceIntent.setPackage(infoList.get(0).serviceInfo.packageName);
            // BIND_AUTO_CREATE starts the service if it isn't running; the result arrives through
            // serviceConnection.
            context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            // Clearing the connection here means dispose has nothing to unbind when no service was
            // found.
            serviceConnection = null;
            if (callback != null) {
                Log.e(TAG, "Billing service unavailable.");
                callback.billingSetupCompleted(BillingResponse.BILLING_UNAVAILABLE);
            }
        }
    }

    /**
     * Fetches details for the given product ids and hands a ProductDto list to the callback. A
     * null or empty id list answers OK with a null list and never calls the service.
     */
    @Override
    @Background
    public void getProductsInfo(ArrayList<String> productIds, IProductCallback callback) {

        if (!setupDone) {
            callback.getProductsInfoCompleted(BillingResponse.BILLING_NOT_SET_UP, null);
            return;
        }

        List<ProductDto> products = null;
        BillingResponse response = null;

        Bundle productsDetails;

        if (productIds == null || productIds.isEmpty()) {
            response = BillingResponse.OK;

        } else {

            // The ids go in under ITEM_ID_LIST, the key getSkuDetails reads from the query bundle.
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList(PRODUCTS_ITEM_ID_LIST, productIds);

            productsDetails = null;

            try {
                productsDetails = billingServiceAPI.getSkuDetails(
                        BILLING_VERSION_3,
                        context.getPackageName(),
                        ITEM_TYPE_INAPP,
                        querySkus);
            } catch (RemoteException e) {
                // A non-null response marks the failure, so the still-null bundle is not read
                // below.
                response = BillingResponse.REMOTE_EXCEPTION;
                e.printStackTrace();
            }

            int respCode;

            // response is still null only when the remote call returned, so only then is
            // RESPONSE_CODE read from the bundle.
            if (response == null) {
                respCode = productsDetails.getInt(BUNDLE_RESPONSE_CODE);
                response = BillingResponse.getResponse(respCode);
            }

            if (response == BillingResponse.OK) {

                // DETAILS_LIST holds one JSON string per product found, and Json.getProduct parses
                // them in order.
                List<String> itemsList = productsDetails.getStringArrayList(PRODUCTS_DETAILS_LIST);
                products = new ArrayList<ProductDto>();

                for (String item : itemsList) {
                    try {
                        products.add(Json.getProduct(item));
                    } catch (JSONException e) {
                        response = BillingResponse.JSON_EXCEPTION;
                        e.printStackTrace();
                        // The first entry that fails to parse ends the loop. The products parsed
                        // so far still reach the callback, paired with JSON_EXCEPTION.
                        break;
                    }
                }
            }
        }

        if (response != BillingResponse.OK) {
            Log.e(TAG, "Error while getting products info, response code: " + response.getValue());
        }

        if (callback != null) {
            callback.getProductsInfoCompleted(response, products);
        }
    }

    @Override
    public BillingResponse startProductPurchase(Activity activity, String sku) {

        BillingResponse response;

        if (!setupDone) {
            response = BillingResponse.BILLING_NOT_SET_UP;
        } else {

            try {
                // The last argument is the developer payload, passed here as an empty string.
                Bundle buyIntentBundle = billingServiceAPI.getBuyIntent(
                        BILLING_VERSION_3,
                        context.getPackageName(),
                        sku,
                        ITEM_TYPE_INAPP,
                        "");

                int respCode = buyIntentBundle.getInt(BUNDLE_RESPONSE_CODE);
                response = BillingResponse.getResponse(respCode);

                if (response == BillingResponse.OK) {

                    // BUY_INTENT carries the PendingIntent that opens the purchase screen.
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable(PURCHASE_REQUEST_BUY_INTENT);
                    if (pendingIntent == null) {
                        // A missing PendingIntent turns an OK code into NO_PENDING_INTENT, so the
                        // caller is not told a screen was shown.
                        response = BillingResponse.NO_PENDING_INTENT;
                    } else {
                        // Start In-App Billing Activity.
                        activity.startIntentSenderForResult(
                                pendingIntent.getIntentSender(),
                                REQUEST_CODE_PURCHASE,
                                new Intent(),
                                0,
                                0,
                                0);
                    }
                }

            } catch (RemoteException e) {
                // A remote failure before the intent starts becomes REMOTE_EXCEPTION.
                e.printStackTrace();
                response = BillingResponse.REMOTE_EXCEPTION;
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
                response = BillingResponse.SEND_INTENT_EXCEPTION;
            }

            // Failures are logged with their numeric code; for example, ITEM_ALREADY_OWNED logs 7.
            if (response != BillingResponse.OK) {
                Log.e(TAG, "Error starting purchase for product " + sku + ". Response code: " + response.getValue());
            }
        }

        return response;
    }

    /**
     * Lists the in-app items this package owns. The purchase JSON list and the signature list run
     * in parallel, so entry i of each makes one PurchaseDto.
     */
    @Override
    @Background
    public void getPurchasedProducts(IProductCallback callback) {

        if (!setupDone) {
            callback.getPurchasedProductsCompleted(BillingResponse.BILLING_NOT_SET_UP, null);
            return;
        }

        BillingResponse response = null;
        List<PurchaseDto> purchasedProducts = null;

        Bundle purchasesBundle = null;

        try {
            // The null continuation token asks for the first page of owned items.
            purchasesBundle = billingServiceAPI.getPurchases(
                    BILLING_VERSION_3,
                    context.getPackageName(),
                    ITEM_TYPE_INAPP,
                    null);
        } catch (RemoteException e) {
            response = BillingResponse.REMOTE_EXCEPTION;
            e.printStackTrace();
        }

        int respCode;

        // As in getProductsInfo, the bundle is read only when the remote call did not throw.
        if (response == null) {
            respCode = purchasesBundle.getInt(BUNDLE_RESPONSE_CODE);
            response = BillingResponse.getResponse(respCode);
        }

        if (response == BillingResponse.OK) {

            ArrayList<String> purchaseJsonList = purchasesBundle.getStringArrayList(PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = purchasesBundle.getStringArrayList(DATA_SIGNATURE_LIST);

            purchasedProducts = new ArrayList<PurchaseDto>();

            // The loop is bounded by the data list and indexes signatureList with the same i, so
            // both lists must be the same length.
            for (int i = 0; i < purchaseJsonList.size(); i++) {

                try {
                    purchasedProducts.add(Json.getPurchase(purchaseJsonList.get(i), signatureList.get(i)));
                } catch (JSONException e) {
                    response = BillingResponse.JSON_EXCEPTION;
                    e.printStackTrace();
                    // Stops at the first bad entry; purchases parsed before it still reach the
                    // callback with JSON_EXCEPTION.
                    break;
                }
            }
        }

        if (response != BillingResponse.OK) {
            Log.e(TAG, "Error while getting purchased products, response code: " + response);
        }

        if (callback != null) {
            callback.getPurchasedProductsCompleted(response, purchasedProducts);
        }
    }

    /**
     * Consumes one purchase by its token so the item can be bought again. The callback gets the
     * same PurchaseDto back, whatever the result.
     */
    @Override
    @Background
    public void consumeProduct(PurchaseDto purchase, IProductCallback callback) {
        BillingResponse response;

        if (!setupDone) {
            callback.productConsumed(BillingResponse.BILLING_NOT_SET_UP, null);
            return;
        }

        try {
            // consumePurchase returns a plain int code rather than a Bundle, so it is mapped
            // directly.
            int respCode = billingServiceAPI.consumePurchase(
                    BILLING_VERSION_3,
                    context.getPackageName(),
                    purchase.Token);

            response = BillingResponse.getResponse(respCode);
        } catch (RemoteException e) {
            response = BillingResponse.REMOTE_EXCEPTION;
            e.printStackTrace();
        }

        if (response != BillingResponse.OK) {
            Log.e(TAG, "Error while consuming products, response code: " + response);
        }

        if (callback != null) {
            callback.productConsumed(response, purchase);
        }
    }

    /**
     * Consumes purchases one at a time in list order. The callback receives the whole input list,
     * not only the items consumed.
     */
    @Override
    @Background
    public void consumeProducts(List<PurchaseDto> purchasedProducts, IProductCallback callback) {
        if (!setupDone) {
            callback.productsConsumed(BillingResponse.BILLING_NOT_SET_UP, null);
            return;
        }

        // When a callback is present, a null or empty list ends at once with OK and never touches
        // the service.
        if ((purchasedProducts == null || purchasedProducts.isEmpty())
                && callback != null) {
            callback.productsConsumed(BillingResponse.OK, purchasedProducts);
            return;
        }

        BillingResponse response = null;

        int respCode;

        for (PurchaseDto purchase : purchasedProducts) {
            try {
                respCode = billingServiceAPI.consumePurchase(
                        BILLING_VERSION_3,
                        context.getPackageName(),
                        purchase.Token);

                response = BillingResponse.getResponse(respCode);

                // The first failure stops the loop: earlier items stay consumed and later ones are
                // never sent. response keeps the failing code, for example ITEM_NOT_OWNED (8), and
                // that is what the callback sees.
                if (response != BillingResponse.OK) {
                    break;
                }
            } catch (RemoteException e) {
                response = BillingResponse.REMOTE_EXCEPTION;
                e.printStackTrace();
                break;
            }
        }

        if (response != BillingResponse.OK) {
            Log.e(TAG, "Error while consuming products, response code: " + response);
        }

        if (callback != null) {
            callback.productsConsumed(response, purchasedProducts);
        }
    }

    /**
     * Disposes all resources used by this service.
     * Call this method when the user of this service stops using it and before releasing it.
     */
    @Override
    public void dispose() {
        // Unbinds only when setup had succeeded; the connection and the API handle are cleared
        // either way.
        if (serviceConnection != null) {
            if (context != null && setupDone) {
                context.unbindService(serviceConnection);
            }

            serviceConnection = null;
            billingServiceAPI = null;
        }
    }
}
