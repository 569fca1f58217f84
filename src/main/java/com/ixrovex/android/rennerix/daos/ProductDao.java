/*
 * Keeps the local product table in step with the billing service, builds the product list shown to
 * users from stored products and sale offers, and runs purchases that extend a user's access
 * expiration. Billing calls are asynchronous. Each public entry point records one AsynchOperation
 * through startAsynchronousOperation, and the billing callbacks switch on that shared field to
 * choose the next step. So only one operation may run at a time, and each chain has to reach
 * finishAsynchronousOperation. Initialization runs products info, then purchased products, then
 * consumption; a purchase runs the purchase flow, then purchaseCompleted, then consumption of that
 * one product.
 */
package com.ixrovex.android.rennerix.daos;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.api.Scope;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.api.RennerixServer;
import com.ixrovex.android.rennerix.api.IRennerixApi;
import com.ixrovex.android.rennerix.billing.BillingService;
import com.ixrovex.android.rennerix.billing.IBillingServiceApi;
import com.ixrovex.android.rennerix.billing.IBillingServiceApi.BillingResponse;
import com.ixrovex.android.rennerix.billing.IBillingServiceApi.PurchaseResult;
import com.ixrovex.android.rennerix.billing.Json;
import com.ixrovex.android.rennerix.billing.Security;
import com.ixrovex.android.rennerix.db.ProductSql;
import com.ixrovex.android.rennerix.dtos.ProductDto;
import com.ixrovex.android.rennerix.dtos.PurchaseDto;
import com.ixrovex.android.rennerix.events.Event;
import com.ixrovex.android.rennerix.events.EventDispatcher;
import com.ixrovex.android.rennerix.models.ProductModel;
import com.ixrovex.android.rennerix.models.PurchaseModel;
import com.ixrovex.android.rennerix.models.SaleOfferModel;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.tracking.Tracking;
import com.ixrovex.android.rennerix.utilities.Config;
import com.ixrovex.android.rennerix.utilities.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * Singleton bean that passes its own instance as the callback to every billingService call, so the
 * callback methods below receive results for whichever operation is current.
 */
@EBean(scope = Scope.Singleton)
public class ProductDao extends EventDispatcher implements IBillingServiceApi.IProductCallback {

    public static final String TAG = ProductDao.class.getSimpleName();

    // public api
    public static enum AsynchOperation {INITIALIZE, RESET_PURCHASES, PURCHASE}

    // components
    @Bean
    public ProductSql productDb;

    @Bean
    public SaleOfferDao offerDao;

    @Bean
    public UserDao userDao;

    @Bean
    public Utilities utilities;

    @Bean(BillingService.class)
    public IBillingServiceApi billingService;

    @Bean(RennerixServer.class)
    public IRennerixApi rennerixServer;

    // members
    private AsynchOperation operation = null;
    /**
     * True from startAsynchronousOperation until finishAsynchronousOperation. Callbacks throw if
     * they arrive while it is false, and purchaseProduct refuses a new purchase while it is true.
     */
    private boolean asynchOperationStarted = false;
    /**
     * Set only after a successful initialization chain; once it is true, initialize() just
     * re-fires the done event without contacting billing.
     */
    private boolean initializationDone = false;

    /**
     * The purchase context is kept across callbacks: the activity is needed again when
     * startPurchase is retried, and the product supplies the id, extra months and price read in
     * purchaseCompleted.
     */
    private Activity activity;
    private ProductModel product;
    /**
     * Counts ITEM_ALREADY_OWNED replies for the current purchase and is reset to 0 in
     * purchaseProduct. With a maximum of 4, replies 1 to 4 trigger a retry and the fifth such
     * reply ends the operation.
     */
    private int purchaseAttemptCount = 0;
    private static final int PURCHASE_MAX_ATTEMPT_COUNT = 4;

    /*
     * synchronizes products and consumes purchased products,
     * fires the initialization done event when finished
     */
    public void initialize() {
        // If another asynchronous operation is running, startAsynchronousOperation throws here. A
        // failed step in the chain clears the operation without setting initializationDone, so a
        // later call starts the whole chain again.
        if (!initializationDone) {
            // start synch operation, which will follow the chain:
            // synch products -> read purchased products -> consume purchases
            startAsynchronousOperation(AsynchOperation.INITIALIZE);
            startProductsSynchronization();
        } else {
            fireInitializationDoneEvent();
        }
    }

    private void startProductsSynchronization() {
        // store products
        ArrayList<String> products = Config.getProductIds();
        // Main and alternate ids are requested together, so both kinds of product are stored in
        // the local table that loadProductsAndOffers reads.
        products.addAll(Config.getAlternateProductIds());

        // The result arrives in getProductsInfoCompleted, because this object is passed as the
        // callback.
        billingService.getProductsInfo(products, this);
    }

    private void startConsumePurchases() {
        billingService.getPurchasedProducts(this);
    }

    /**
     * Clears an access expiration that has passed, saves the user and fires the expired event;
     * while access is still valid nothing changes and no event fires.
     */
    public void checkForAccessExpiration(UserModel user) {
        long expiration = user.getAccessExpiration();

        // 0 and -1 never expire here. purchaseCompleted treats -1 as unlimited access and 0 as no
        // access yet, counting new access from the current time.
        if (expiration == 0 || expiration == -1) {
            return;
        }

        Date accessExpiration = new Date(expiration);
        Calendar now = Calendar.getInstance();
        if (now.getTime().after(accessExpiration)) {
            // Resetting to 0 makes later calls return early, so the expired event fires once per
            // expiration.
            user.setAccessExpiration(0);
            userDao.save(user, false);

            fireAccessExpiredEvent(user);
        }
    }

    /**
     * Deletes the offers one at a time through offerDao; an empty list does nothing.
     */
    public void deleteAllOffers() {
        List<SaleOfferModel> offers = offerDao.list();
        for (SaleOfferModel offer : offers) {
            offerDao.delete(offer);
        }
    }

    /**
     * Builds the list in two passes and fires it in a products found event. The first pass adds
     * one model per active offer and deletes expired offers as it meets them. The second adds one
     * regular model per non-alternate stored product. Offer models therefore come before regular
     * ones, and a product with an extra-months offer can appear in both passes.
     */
    public void loadProductsAndOffers() {

        List<ProductDto> allProducts = productDb.listAll();
        List<ProductModel> products = new ArrayList<ProductModel>();
        List<SaleOfferModel> ordersOffers = offerDao.list();

        // first process offers
        String productId;
        ProductDto product;
        ProductModel model;
        int accessDurationMonths;
        int extraMonthsDuration;
        int discountPercentage;

        for (SaleOfferModel offer : ordersOffers) {

            if (offer.isExpired()) {
                offerDao.delete(offer);
                continue;
            }

            // An alternate offer maps to the stored product whose id is the offer's product id
            // with ".alternate" appended.
            if (offer.isAlternateProductOffer()) {
                productId = offer.getProductId() + ".alternate";
                product = getProductFromListByProductId(productId, allProducts);
                model = ProductModel.getProductModel(product);
                float price = product.PriceMicros / 1000000;
                // The saving percentage passed to setAlternateData is fixed at 50, whatever the
                // offer or price.
                int savingPercentage = 10 * 5;
                model.setAlternateData(savingPercentage, offer.getValidHours());
                products.add(model);
            }
            else if (offer.isExtraMonthsOffer())
            {
                //offers with extra months
                product = getProductFromListByProductId(offer.getProductId(), allProducts);
                model = ProductModel.getProductModel(product);
                // AccessDuration is in days (purchaseCompleted adds it as days), converted here to
                // whole months by integer division.
                accessDurationMonths = product.AccessDuration / 30;
                extraMonthsDuration = offer.getExtraMonths();
                // Extra months as a percentage of the base months, truncated by integer division:
                // 180 days is 6 months, and 2 extra months gives 200 / 6 = 33.
                discountPercentage = (extraMonthsDuration * 100)/accessDurationMonths;
                // round up to a multiple of 5
                discountPercentage = ((discountPercentage - 1) / 5 + 1) * 5;
                model.setExtraMonthsData(offer.getExtraMonths(), discountPercentage, offer.getValidHours());
                products.add(model);
            }
        }

        // and then non-offer products
        for (ProductDto dto : allProducts) {
            if (!dto.Alternate) {
                model = ProductModel.getProductModel(dto);
                model.setRegularData();

                // if no active offers are available then the most popular product is marked as such
                if (ordersOffers.isEmpty() && model.getProductId().equals(Config.getMostPopularProductId())) {
                    // The check uses ordersOffers as read at the start, which still includes
                    // offers deleted above as expired.
                    model.setMostPopular(true);
                }

                products.add(model);
            }
        }
        fireProductsFoundEvent(products);
    }

    /**
     * Linear search by exact id; returns the first match, or null when none matches.
     */
    private static ProductDto getProductFromListByProductId(String productId, List<ProductDto> products) {
        ProductDto rv = null;
        for (ProductDto product : products) {
            if (product.ProductId.equals(productId)) {
                rv = product;
                break;
            }
        }
        return rv;
    }

    /**
     * Consumes every purchased product. getPurchasedProductsCompleted passes the purchases to
     * consumeProducts, and productsConsumed then shows the reset toast. Throws if another
     * operation is running.
     */
    public void reset() {
        startAsynchronousOperation(AsynchOperation.RESET_PURCHASES);
        billingService.getPurchasedProducts(this);
    }

    public void purchaseProduct(Activity currentActivity, ProductModel toPurchase) {
        // A purchase requested during any running operation shows an error toast, instead of
        // letting startAsynchronousOperation throw.
        if (asynchOperationStarted) {
            utilities.displayErrorToast(R.string.purchase_in_progress_error);
        } else {
            activity = currentActivity;
            product = toPurchase;
            purchaseAttemptCount = 0;

            startAsynchronousOperation(AsynchOperation.PURCHASE);
            startPurchase();
        }
    }

    private void startPurchase() {

        // Starts the billing purchase flow from the stored activity; the outcome is delivered
        // later to purchaseCompleted. A non-OK start response ends the operation through
        // checkOperationResponse, which shows no toast for PURCHASE.
        BillingResponse response = billingService.startProductPurchase(activity, product.getProductId());

        if (response != BillingResponse.OK) {
            Log.e(TAG, "Failed to start product purchase, response: " + response.getValue());
            checkOperationResponse(operation, response);
            return;
        }
    }

    /**
     * Handles the result of the flow started by startPurchase. Only when the response code is OK,
     * the result is OK and the signature verifies does it extend the user's access, save the user,
     * notify the server and start consumption. The PURCHASE operation then ends in
     * productConsumed, while the error branches below end it here.
     */
    public void purchaseCompleted(PurchaseResult result, Intent data, UserModel user) {
        checkAsynchronousOperationInProgress();
        // -1 is used when the RESPONSE_CODE extra is absent.
        int code = data.getIntExtra("RESPONSE_CODE", -1);
        BillingResponse response = BillingResponse.getResponse(code);

        // if item is already owned, retry the purchase a limited number of times
        if (response == BillingResponse.ITEM_ALREADY_OWNED) {
            purchaseAttemptCount++;

            if (purchaseAttemptCount <= PURCHASE_MAX_ATTEMPT_COUNT) {
                try {
                    // Blocks the calling thread for 250 ms before retrying. The operation stays
                    // PURCHASE, so the retry's result comes back to this method.
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                }
                Log.i(TAG, "Retrying to purchase product " + product.getProductId() + ", attempt: " + purchaseAttemptCount);
                startPurchase();
            } else {
                Log.e(TAG, "Operation " + operation.name() + " failed with response "
                        + response.name() + ", purchase attempts: " + purchaseAttemptCount);
                finishAsynchronousOperation();
            }
        } else if (response != BillingResponse.OK) {
            // error response returned
            Log.e(TAG, "Operation " + operation.name() + " failed with response " + response.name());
            finishAsynchronousOperation();
        } else if (result == PurchaseResult.OK) {

            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            // Checks the signed purchase data against the configured public key before any access
            // is granted.
            if (!Security.verifyPurchase(Config.getPurchaseSignaturePublicKey(), purchaseData, dataSignature)) {
                Log.e(TAG, "Purchase data not verified.");
                finishAsynchronousOperation();
            } else {

                try {
                    PurchaseDto purchase = Json.getPurchase(purchaseData, dataSignature);
                    ProductDto productInfo = productDb.getByProductId(purchase.ProductId);

                    // first check for existing user access expiration time and refresh it
                    long userAccessExpiration = user.getAccessExpiration();
                    // if users access is not unlimited
                    if (userAccessExpiration != -1) {
                        // if product access duration is not unlimited as well
                        if (productInfo.AccessDuration != -1) {
                            // New access counts from now for a user whose expiration is 0, and
                            // from the current expiration otherwise, so repeated purchases stack.
                            Calendar access = Calendar.getInstance();

                            // if user has already purchased the app, then move purchased access days to future
                            if (userAccessExpiration != 0) {
                                access.setTimeInMillis(userAccessExpiration);
                            }

                            int accessDuration = productInfo.AccessDuration;
                            // add the extra months offered with the product
                            if(product.getExtraMonths() > 0) {
                                // Extra months count as 30 days each: a 30-day product with 2
                                // extra months adds 30 + 60 = 90 days.
                                accessDuration += product.getExtraMonths() * 30;
                            }
                            access.add(Calendar.DAY_OF_MONTH, accessDuration);

                            user.setAccessExpiration(access.getTimeInMillis());
                        } else {
                            // An unlimited product (AccessDuration -1) sets the user's access to
                            // unlimited.
                            user.setAccessExpiration(-1);
                        }
                        Log.i(TAG, "Saving user " + user.getName() + ", access expiration " + user.getAccessExpiration());

                        // dispatch access purchased event
                        fireAccessPurchasedEvent(user);

                        // save user
                        userDao.save(user, true);

                        // Called after the user is saved locally; the generated subclass's
                        // override runs it on a background thread.
                        updateSubscription(user, PurchaseModel.getPurchaseModel(purchase));
                    }
                    // start consumption operation
                    billingService.consumeProduct(purchase, this);

                    // Consumption is started even for a user whose access is already -1, which
                    // skips the block above. The tracked price is whole units from micros by
                    // integer division, so 2990000 gives "2".
                    Tracking.getInstance().firePurchaseCompletedEvent(purchase.ProductId, Integer.toString(product.getMicroPrice() / 1000000));

                } catch (JSONException e) {
                    Log.e(TAG, "Error while parsing purchase data to Purchase object, purchase data: " + purchaseData);
                    // A parse failure ends the operation without consuming the purchase.
                    finishAsynchronousOperation();
                    if(product != null) {
                        Tracking.getInstance().firePurchaseErrorEvent(product.getProductId());
                    }
                }
            }
        }
    }

    /**
     * The server call passes no callback, so its outcome is not reported back to this class.
     */
    @Background
    public void updateSubscription(UserModel user, PurchaseModel purchase) {
        // background execution
        rennerixServer.updateSubscription(user, purchase, null);
    }

    @Override
    @UiThread
    public void getPurchasedProductsCompleted(BillingResponse response, List<PurchaseDto> purchases) {
        // Throws if no operation is running; ProductDao_ catches and logs the exception.
        checkAsynchronousOperationInProgress();

        // On a non-OK response checkOperationResponse has already ended the operation, so the
        // chain stops and initialization stays incomplete.
        if (checkOperationResponse(operation, response)) {
            switch (operation) {
                case RESET_PURCHASES:
                    billingService.consumeProducts(purchases, this);
                    break;
                case INITIALIZE:
                    if (purchases.isEmpty()) {
                        // if no purchases were found, skip consume stage
                        finishAsynchronousOperation();

                        // initialization and synchronization chain is done
                        initializationDone = true;

                        fireInitializationDoneEvent();
                    } else {
                        billingService.consumeProducts(purchases, this);
                    }
                    break;
                default:
                    // PURCHASE never requests purchased products, so it should not arrive in this
                    // callback.
                    throw new IllegalStateException("Invalid asynchronous operation: " + operation.name());
            }
        }
    }

    @Override
    @UiThread
    public void getProductsInfoCompleted(BillingResponse response, List<ProductDto> products) {
        checkAsynchronousOperationInProgress();

        if (checkOperationResponse(operation, response)) {
            switch (operation) {
                case INITIALIZE:
                    // The local table is synchronized before purchases are read, which is the
                    // second step of the INITIALIZE chain.
                    synchronizeProducts(products);
                    startConsumePurchases();
                    break;
                default:
                    throw new IllegalStateException("Invalid asynchronous operation: " + operation.name());
            }
        }
    }

    /**
     * Upserts each product from billing, then deletes local rows missing from the billing list.
     * The removal depends on ProductDto equality, and with an empty list every stored product is
     * deleted.
     */
    private void synchronizeProducts(List<ProductDto> products){
        for (ProductDto product:products){
            insertOrReplaceProduct(product);
        }

        // check if any product was removed
        List<ProductDto> localList = productDb.listAll();
        localList.removeAll(products);
        for (ProductDto product:localList){
            productDb.delete(product);
        }
    }

    @Override
    @UiThread
    public void productConsumed(BillingResponse response, PurchaseDto purchase) {
        checkAsynchronousOperationInProgress();

        if (checkOperationResponse(operation, response)) {
            switch (operation) {
                case PURCHASE:
                    // Single-product consumption only ends a purchase; no event fires here, since
                    // the access event already fired in purchaseCompleted.
                    finishAsynchronousOperation();
                    break;
                default:
                    throw new IllegalStateException("Invalid asynchronous operation: " + operation.name());
            }
        }
    }

    @Override
    @UiThread
    public void productsConsumed(BillingResponse response, List<PurchaseDto> purchases) {
        checkAsynchronousOperationInProgress();

        if (checkOperationResponse(operation, response)) {
            switch (operation) {
                case RESET_PURCHASES:
                    utilities.displayErrorToast(R.string.products_reset);
                    finishAsynchronousOperation();
                    break;
                case INITIALIZE:
                    // Setting initializationDone here lets later initialize() calls just re-fire
                    // the done event.
                    initializationDone = true;
                    finishAsynchronousOperation();

                    fireInitializationDoneEvent();
                    break;
                default:
                    throw new IllegalStateException("Invalid asynchronous operation: " + operation.name());
            }
        }
    }

    public ProductModel getProductByProductId(String productId) {
        ProductDto product = this.productDb.getByProductId(productId);
        return ProductModel.getProductModel(product);
    }

    public List<ProductModel> listMainProducts() {
        return ProductModel.toList(productDb.list(false));
    }

    public List<ProductModel> listAlternateProducts() {
        return ProductModel.toList(productDb.list(true));
    }

    public List<ProductModel> listALLProducts() {
        return ProductModel.toList(productDb.listAll());
    }

    /**
     * For an existing row, only ProductId, Title, Price and Description are updated, so other
     * stored fields such as AccessDuration and Alternate keep their old values. A new id is
     * inserted as given. Returns the stored object.
     */
    public ProductDto insertOrReplaceProduct(ProductDto insertOrReplace) {
        ProductDto product = productDb.getByProductId(insertOrReplace.ProductId);

        if (product != null) {
            product.ProductId = insertOrReplace.ProductId;
            product.Title = insertOrReplace.Title;
            product.Price = insertOrReplace.Price;
            product.Description = insertOrReplace.Description;
            productDb.update(product);
        } else {
            // insert product
            productDb.insert(insertOrReplace);
            product = insertOrReplace;
        }
        return product;
    }

    public static class InitializationEvent extends Event {
        public static final String INITIALIZATION_DONE_EVENT = "initializationDoneEvent";

        public InitializationEvent(String type) {
            super(type);
        }
    }

    public static class ProductsEvent extends Event {
        public static final String PRODUCTS_FOUND_EVENT = "productsFoundEvent";

        private List<ProductModel> products;

        public ProductsEvent(String type, List<ProductModel> products) {
            super(type);
            this.products = products;
        }

        /**
         * Returns a fresh copy on each call, so a listener that changes its list does not affect
         * other listeners or the list held by the event.
         */
        public ArrayList<ProductModel> getProducts() {
            return new ArrayList<ProductModel>(products);
        }
    }

    public static class UserAccessChangedEvent extends Event {
        public static final String ACCESS_PURCHASED_EVENT = "accessPurchasedEvent";
        public static final String ACCESS_EXPIRED_EVENT = "userAccessExpiredEvent";

        private UserModel user;

        public UserAccessChangedEvent(String type, UserModel user) {
            super(type);
            this.user = user;
        }

        public UserModel getUser() {
            return user;
        }
    }

    private void fireInitializationDoneEvent() {
        dispatchEvent(new InitializationEvent(InitializationEvent.INITIALIZATION_DONE_EVENT));
    }

    private void fireProductsFoundEvent(List<ProductModel> products) {
        dispatchEvent(new ProductsEvent(ProductsEvent.PRODUCTS_FOUND_EVENT, products));
    }

    private void fireAccessPurchasedEvent(UserModel user) {
        dispatchEvent(new UserAccessChangedEvent(UserAccessChangedEvent.ACCESS_PURCHASED_EVENT, user));
    }

    private void fireAccessExpiredEvent(UserModel user) {
        dispatchEvent(new UserAccessChangedEvent(UserAccessChangedEvent.ACCESS_EXPIRED_EVENT, user));
    }

    /**
     * Enforces one operation at a time: throws IllegalStateException naming the running operation,
     * otherwise records the new one.
     */
    private void startAsynchronousOperation(AsynchOperation operationToStart) {
        if (asynchOperationStarted) {
            throw new IllegalStateException("Cannot start operation " + operationToStart.name()
                    + ". Another asynch operation is already started: " + operation.name());
        }

        asynchOperationStarted = true;
        operation = operationToStart;
    }

    /**
     * Clears both fields so a new operation may start; callbacks that arrive after this throw from
     * checkAsynchronousOperationInProgress.
     */
    private void finishAsynchronousOperation() {
        asynchOperationStarted = false;
        operation = null;
    }

    private void checkAsynchronousOperationInProgress() {
        if (!asynchOperationStarted) {
            throw new IllegalStateException("Invalid call: asynchronous operation not started yet.");
        }
    }

    /**
     * Returns true for OK. Otherwise it shows a toast only for RESET_PURCHASES, logs the failure
     * and ends the operation, so the caller must not continue the chain. The operation is passed
     * in and read before the operation is cleared.
     */
    private boolean checkOperationResponse(AsynchOperation operation, BillingResponse response) {
        boolean result = true;

        if (response != BillingResponse.OK) {
            result = false;
            int errorMsgResource = -1;

            switch (operation) {
                case RESET_PURCHASES:
                    errorMsgResource = R.string.error_reset;
                    break;
            }

            if (errorMsgResource != -1) {
                utilities.displayErrorToast(errorMsgResource);
            }

            Log.e(TAG, "Operation " + operation.name() + " failed with response " + response.name());
            finishAsynchronousOperation();
        }

        return result;
    }
}
