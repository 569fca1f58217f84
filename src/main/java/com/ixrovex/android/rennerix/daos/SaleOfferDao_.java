/*
 * Provides one shared SaleOfferDao instance bound to the application context, filling its
 * utilities and saleOfferDb fields from the getInstance_ methods of Utilities_ and SaleOfferSql_
 * when it is built. afterSetContentView_ passes the same call on to both collaborators, but only
 * when the held context is an Activity.
 */
package com.ixrovex.android.rennerix.daos;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixrovex.android.rennerix.db.SaleOfferSql_;
import com.ixrovex.android.rennerix.utilities.Utilities_;

public final class SaleOfferDao_
    extends SaleOfferDao
{

    private static SaleOfferDao_ instance_;
    private Context context_;

    private SaleOfferDao_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((Utilities_) utilities).afterSetContentView_();
            ((SaleOfferSql_) saleOfferDb).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        utilities = Utilities_.getInstance_(context_);
        saleOfferDb = SaleOfferSql_.getInstance_(context_);
    }

    /**
     * The context argument matters only on the first call; later calls return the same object
     * whatever context is passed.
     */
    public static SaleOfferDao_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new SaleOfferDao_(context.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context) {
    }

}
