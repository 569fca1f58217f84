/*
 * Singleton form of BillingService that fills its context and utilities fields and moves each
 * @Background method onto BackgroundExecutor. getInstance_ builds one instance on the application
 * context at its first call and returns that same instance afterwards. Each overridden method
 * queues a Runnable that runs the BillingService body through super and logs any RuntimeException
 * instead of letting it escape the worker thread. startProductPurchase and dispose are not
 * overridden, so they still run on the caller's thread.
 */
package com.ixrovex.android.rennerix.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.ixrovex.android.rennerix.dtos.PurchaseDto;
import com.ixrovex.android.rennerix.utilities.Utilities_;

import java.util.ArrayList;
import java.util.List;

public final class BillingService_
    extends BillingService
{

    /**
     * The context given at construction; getInstance_ always passes the application context.
     */
    private Context context_;
    /**
     * The shared instance, created lazily by getInstance_.
     */
    private static BillingService_ instance_;

    /**
     * Private, so instances come only from getInstance_. init_ runs here because every billing
     * call needs context and utilities already set.
     */
    private BillingService_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Forwards to utilities only when the held context is an Activity. With the application
     * context passed by getInstance_, it does nothing.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((Utilities_) utilities).afterSetContentView_();
        }
    }

    /**
     * Casts the held context to Activity, so it throws ClassCastException unless context_ is an
     * Activity.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    /**
     * Sets the inherited context field and fetches the Utilities_ instance for the same context.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        context = context_;
        utilities = Utilities_.getInstance_(context_);
    }

    /**
     * Passing getApplicationContext means the singleton holds no Activity; the context of the
     * first caller is kept for the life of the instance.
     */
    public static BillingService_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new BillingService_(context.getApplicationContext());
        }
        return instance_;
    }

    /**
     * Empty: the singleton keeps the context it was created with.
     */
    public void rebind(Context context) {
    }

    /**
     * Returns at once; setup runs on a BackgroundExecutor thread and reports through the callback.
     */
    @Override
    public void startSetup(final ISetupCallback callback) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    // super runs BillingService's body; calling startSetup on this would queue the
                    // same task again.
                    BillingService_.super.startSetup(callback);
                } catch (RuntimeException e) {
                    // The exception is logged and swallowed, so if the callback has not been
                    // called by then, it never is.
                    Log.e(BillingService_.this.getClass().getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Same pattern as startSetup: the purchase query runs on BackgroundExecutor.
     */
    @Override
    public void getPurchasedProducts(final IProductCallback callback) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    BillingService_.super.getPurchasedProducts(callback);
                } catch (RuntimeException e) {
                    Log.e(BillingService_.this.getClass().getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Queues the product-details query; the list and callback are captured as final for the
     * Runnable.
     */
    @Override
    public void getProductsInfo(final ArrayList<String> productIds, final IProductCallback callback) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    BillingService_.super.getProductsInfo(productIds, callback);
                } catch (RuntimeException e) {
                    Log.e(BillingService_.this.getClass().getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Queues the consumption of the whole list as one background task, so the items are consumed
     * in order on a single thread.
     */
    @Override
    public void consumeProducts(final List<PurchaseDto> purchasedProducts, final IProductCallback callback) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    BillingService_.super.consumeProducts(purchasedProducts, callback);
                } catch (RuntimeException e) {
                    Log.e(BillingService_.this.getClass().getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Queues a single consumption; the callback comes from the executor thread, not the caller's
     * thread.
     */
    @Override
    public void consumeProduct(final PurchaseDto purchase, final IProductCallback callback) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    BillingService_.super.consumeProduct(purchase, callback);
                } catch (RuntimeException e) {
                    Log.e(BillingService_.this.getClass().getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
