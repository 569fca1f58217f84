/*
 * Builds UserDao as a single shared instance: getInstance_ creates it on the first call from the
 * application context, and init_ assigns preferences, the context and the shared collaborator
 * instances to the inherited fields.
 */
package com.ixrovex.android.rennerix.daos;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixrovex.android.rennerix.api.RennerixServer_;
import com.ixrovex.android.rennerix.db.UserSql_;
import com.ixrovex.android.rennerix.utilities.IRennerixPreferences_;
import com.ixrovex.android.rennerix.utilities.Utilities_;

public final class UserDao_
    extends UserDao
{

    private Context context_;

    private static UserDao_ instance_;

    private UserDao_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Only the first call creates the instance; later calls return it and ignore their context.
     * Storing getApplicationContext keeps an Activity from being held.
     */
    public static UserDao_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new UserDao_(context.getApplicationContext());
        }
        return instance_;
    }

    private void init_() {
        prefs = new IRennerixPreferences_(context_);
        if (context_ instanceof Activity) {
        }
        context = context_;
        rennerixServer = RennerixServer_.getInstance_(context_);
        saleOfferDao = SaleOfferDao_.getInstance_(context_);
        utilities = Utilities_.getInstance_(context_);
        userDb = UserSql_.getInstance_(context_);
    }

    public void rebind(Context context) {
    }

    public View findViewById(int id) {
        return ((Activity) context_).findViewById(id);
    }

    /**
     * Forwards only when context_ is an Activity; each injected bean is cast to its concrete class
     * to reach the method.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((RennerixServer_) rennerixServer).afterSetContentView_();
            ((SaleOfferDao_) saleOfferDao).afterSetContentView_();
            ((Utilities_) utilities).afterSetContentView_();
            ((UserSql_) userDb).afterSetContentView_();
        }
    }

}
