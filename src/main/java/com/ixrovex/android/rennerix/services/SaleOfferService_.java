/*
 * Generated subclass that binds SaleOfferService to a given Context. Construction and rebind both
 * store the context and then call init_, so the DAO is always resolved from the latest context.
 */
package com.ixrovex.android.rennerix.services;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixrovex.android.rennerix.daos.SaleOfferDao_;

public final class SaleOfferService_
    extends SaleOfferService
{

    private Context context_;

    private SaleOfferService_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((SaleOfferDao_)saleOfferDao).afterSetContentView_();
        }
    }

    /**
     * Only valid when the context is an Activity; any other context makes the cast throw
     * ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (this.context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        saleOfferDao = SaleOfferDao_.getInstance_(context_);
    }

    public static SaleOfferService_ getInstance_(Context context) {
        return new SaleOfferService_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
