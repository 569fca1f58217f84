/*
 * Subclass that wires the singleton's dependencies and reroutes ProductDao's callback and
 * background methods. getInstance_ creates one shared instance bound to the application context,
 * and init_ fills the bean fields. The four billing callbacks are posted to a Handler, so the
 * parent logic runs on the Handler's thread, and updateSubscription is handed to a background
 * executor. In each of these five, a RuntimeException is logged and swallowed.
 */
package com.ixrovex.android.rennerix.daos;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.ixrovex.android.rennerix.api.RennerixServer_;
import com.ixrovex.android.rennerix.billing.BillingService_;
import com.ixrovex.android.rennerix.billing.IBillingServiceApi;
import com.ixrovex.android.rennerix.db.ProductSql_;
import com.ixrovex.android.rennerix.dtos.ProductDto;
import com.ixrovex.android.rennerix.dtos.PurchaseDto;
import com.ixrovex.android.rennerix.models.PurchaseModel;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.utilities.Utilities_;

import java.util.List;

public final class ProductDao_
    extends ProductDao
{

    private android.content.Context context_;
    /**
     * Created along with the instance, so it posts to the Looper of the thread that first calls
     * getInstance_.
     */
    private Handler handler_ = new Handler();

    private ProductDao_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Forwards to the beans only when the context is an Activity; with the application context
     * passed by getInstance_ the check fails and nothing happens.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((Utilities_) utilities).afterSetContentView_();
            ((RennerixServer_) rennerixServer).afterSetContentView_();
            ((BillingService_) billingService).afterSetContentView_();
            ((SaleOfferDao_) offerDao).afterSetContentView_();
            ((UserDao_) userDao).afterSetContentView_();
            ((ProductSql_) productDb).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id) ;
    }

    /**
     * Assigns each bean field from its own singleton accessor. This must happen before any
     * ProductDao method uses those fields, which is why the constructor calls it.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        utilities = Utilities_.getInstance_(context_);
        rennerixServer = RennerixServer_.getInstance_(context_);
        billingService = BillingService_.getInstance_(context_);
        offerDao = SaleOfferDao_.getInstance_(context_);
        userDao = UserDao_.getInstance_(context_);
        productDb = ProductSql_.getInstance_(context_);
    }

    private static ProductDao_ instance_ ;

    /**
     * Creates the single instance lazily on the first call; later calls ignore their context
     * argument.
     */
    public static ProductDao_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new ProductDao_(context.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context) {
    }

    @Override
    public void getPurchasedProductsCompleted(final IBillingServiceApi.BillingResponse response, final List<PurchaseDto> purchases) {
        // Posting makes the parent callback run later on the Handler's thread rather than on the
        // caller's thread. An IllegalStateException from the parent, such as no operation in
        // progress, is only logged here.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ProductDao_.super.getPurchasedProductsCompleted(response, purchases);
                } catch (RuntimeException e) {
                    Log.e("ProductDao_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void getProductsInfoCompleted(final IBillingServiceApi.BillingResponse response, final List<ProductDto> products) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ProductDao_.super.getProductsInfoCompleted(response, products);
                } catch (RuntimeException e) {
                    Log.e("ProductDao_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void productConsumed(final IBillingServiceApi.BillingResponse response, final PurchaseDto purchase) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ProductDao_.super.productConsumed(response, purchase);
                } catch (RuntimeException e) {
                    Log.e("ProductDao_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void productsConsumed(final IBillingServiceApi.BillingResponse response, final List<PurchaseDto> purchases) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ProductDao_.super.productsConsumed(response, purchases);
                } catch (RuntimeException e) {
                    Log.e("ProductDao_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void updateSubscription(final UserModel user, final PurchaseModel purchase) {
        // Runs the server update off the calling thread, so purchaseCompleted does not wait for
        // it.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    ProductDao_.super.updateSubscription(user, purchase);
                } catch (RuntimeException e) {
                    Log.e("ProductDao_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
