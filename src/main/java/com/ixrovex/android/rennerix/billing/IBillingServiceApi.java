package com.ixrovex.android.rennerix.billing;

import android.app.Activity;

import com.ixrovex.android.rennerix.dtos.ProductDto;
import com.ixrovex.android.rennerix.dtos.PurchaseDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Interface for the {@link BillingService} class.
 */
public interface IBillingServiceApi {

    /** Request code used when starting the purchase activity. */
    int REQUEST_CODE_PURCHASE = 1001;
    /** Key used to get response code from bundle. */
    String BUNDLE_RESPONSE_CODE = "RESPONSE_CODE";
    /** Used to get in-app billing data json string from bundle. */
    String PURCHASE_RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    /** Used to get in-app billing data signature from bundle. */
    String PURCHASE_RESPONSE_INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    /** In-App Billing API responses. */
    enum BillingResponse {
        /** Success. */
        OK(0),
        /** User pressed back or canceled a dialog. */
        USER_CANCELED(1),
        /** Billing API version is not supported for the type requested. */
        BILLING_UNAVAILABLE(3),
        /** Requested product is not available for purchase. */
        ITEM_UNAVAILABLE(4),
        /** Invalid arguments provided to the API. This error can also indicate that the application was not correctly signed or properly set up for in-app billing in Google Play, or does not have the necessary permissions in its manifest. */
        DEVELOPER_ERROR(5),
        /** Fatal error during the API action. */
        ERROR(6),
        /** Failure to purchase since item is already owned. */
        ITEM_ALREADY_OWNED(7),
        /** Failure to consume since item is not owned. */
        ITEM_NOT_OWNED(8),

        /** Exception while using IInAppBillingService remote interface. */
        REMOTE_EXCEPTION(21),
        /** Error parsing JSON response from IInAppBillingService. */
        JSON_EXCEPTION(22),
        /** Failed to receive pending intent from IInAppBillingService. */
        NO_PENDING_INTENT(23),

        /** Failure launching Buy intent. This creates an IntentSender and launch the Google Play UI. */
        SEND_INTENT_EXCEPTION(24),

        /** Failed to connect. */
        NO_CONNECTION(25),
        /** Billing was not setup. */
        BILLING_NOT_SET_UP(26),

        /** Unknown response received. */
        UNKNOWN(27);

        /**
         * Codes 0 to 8 match the billing service codes (2 has no constant here). Codes 21 and up
         * exist only in this wrapper.
         */
        int value;

        private BillingResponse(int value) {
            this.value = value;
        }

        /**
         * Returns this wrapper's code, which need not equal the code received from the service.
         */
        public int getValue() {
            return this.value;
        }

        /**
         * Gets the {@link BillingResponse} for the android specific response code.
         * @param value The android specific response code to get the {@link BillingResponse} for.
         * @return The {@link BillingResponse} for the android specific response code.
         */
        public static BillingResponse getResponse(int value) {
            BillingResponse response;

            // Only 0, 1, 3 to 8, 21 and 22 map to their own constant. Every other input becomes
            // UNKNOWN, so getResponse(2).getValue() is 27, not 2.
            switch (value) {
                case 0:
                    response = BillingResponse.OK;
                    break;

                case 1:
                    response = BillingResponse.USER_CANCELED;
                    break;

                case 3:
                    response = BillingResponse.BILLING_UNAVAILABLE;
                    break;

                case 4:
                    response = BillingResponse.ITEM_UNAVAILABLE;
                    break;

                case 5:
                    response = BillingResponse.DEVELOPER_ERROR;
                    break;

                case 6:
                    response = BillingResponse.ERROR;
                    break;

                case 7:
                    response = BillingResponse.ITEM_ALREADY_OWNED;
                    break;

                case 8:
                    response = BillingResponse.ITEM_NOT_OWNED;
                    break;

                case 21:
                    response = BillingResponse.REMOTE_EXCEPTION;
                    break;

                case 22:
                    response = BillingResponse.JSON_EXCEPTION;
                    break;

                default:
                    response = BillingResponse.UNKNOWN;
                    break;
            }

            return response;
        }
    }

    /** Purchase results. RESULT_OK indicates that user bought the product, affects the user inventory while CANCELED does not. */
    enum PurchaseResult {
        /** Item purchased. */
        OK(-1),
        /** Purchase canceled, not able to buy this product. */
        CANCELED(0);

        /**
         * The values match Activity.RESULT_OK (-1) and Activity.RESULT_CANCELED (0).
         */
        int value;

        private PurchaseResult(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Gets the {@link PurchaseResult} for the android specific result code.
         * @param value The android specific result code to get the {@link PurchaseResult} for.
         * @return The {@link PurchaseResult} for the android specific result code.
         */
        public static PurchaseResult getResult(int value) {
            PurchaseResult result;

            switch (value) {
                case -1:
                    result = OK;
                    break;

                case 0:
                    result = CANCELED;
                    break;

                default:
                    // Any other result code yields null, so callers must check for null before
                    // using the result.
                    result = null;
                    break;
            }

            return result;
        }
    }

    /** Callback triggered when an asynchronous product related billing operation is completed. */
    interface IProductCallback {
        /**
         * Called when an asynchronous get products info operation is completed.
         * @param responseCode The {@link BillingResponse} response code returned from completing the operation.
         * @param productsList The list of products for this operation or null if none.
         */
        void getProductsInfoCompleted(BillingResponse responseCode, List<ProductDto> productsList);

        /**
         * Called when an asynchronous get purchased products operation is completed.
         * @param responseCode The {@link BillingResponse} response code returned from completing the operation.
         * @param purchasedList The list of purchased products for this operation or null if none.
         */
        void getPurchasedProductsCompleted(BillingResponse responseCode, List<PurchaseDto> purchasedList);

        /**
         * Called when an asynchronous consume product operation is completed.
         * @param responseCode The {@link BillingResponse} response code returned from completing the operation.
         * @param purchase The product that was consumed or null if none.
         */
        void productConsumed(BillingResponse responseCode, PurchaseDto purchase);

        /**
         * Called when an asynchronous consume products operation is completed.
         * @param responseCode The {@link BillingResponse} response code returned from completing the operation.
         * @param purchasedList The list of consumed products or null if none.
         */
        void productsConsumed(BillingResponse responseCode, List<PurchaseDto> purchasedList);
    }

    /** Callback triggered when the setup operation is completed. */
    interface ISetupCallback {

        /**
         * Called when an asynchronous setup operation is completed.
         * @param responseCode The {@link BillingResponse} response code returned from completing the operation.
         */
        void billingSetupCompleted(BillingResponse responseCode);
    }

    /**
     * Sets up the billing service, this should be called first before any other methods.
     * @param callback The setup result callback called after the setup operation completes.
     */
    void startSetup(ISetupCallback callback);

    /**
     * Gets information about specified products.
     * @param productIds The list of products ids to get info for or empty if no info is needed.
     * @param callback The product result callback called after the get product operation completes.
     */
    void getProductsInfo(ArrayList<String> productIds, IProductCallback callback);

    /**
     * Purchases a product, results come via onActivityResult.
     * @param activity The activity used to start the in app billing activity that displays the purchase.
     * @param productId the product to purchase.
     * @return The {@link BillingResponse} of starting the purchase, BillingResponse.OK on success.
     */
    BillingResponse startProductPurchase(Activity activity, String productId);

    /**
     * Gets a list of the purchased products.
     * @param callback The purchase result callback called after the get purchase operation completes.
     */
    void getPurchasedProducts(IProductCallback callback);

    /**
     * Consumes a single purchased product.
     * @param purchase The product to consume.
     * @param callback The product result callback called after the consume product operation completes.
     */
    void consumeProduct(PurchaseDto purchase, IProductCallback callback);

    /**
     * Consumes a list of purchased products.
     * @param purchasedList The list of product to consume.
     * @param callback The product result callback called after the consume products operation completes.
     */
    void consumeProducts(List<PurchaseDto> purchasedList, IProductCallback callback);

    /**
     * Disposes all resources used by this service.
     * Call this method when the user of this service stops using it and before releasing it.
     */
    void dispose();
}
