/*
 * Concrete subclass that wires the adapter's dependencies. init_ sets the context, gets a UserDao_
 * for it and only then calls initAdapter, because loading users needs the DAO. Each getInstance_
 * call builds a new adapter, and rebind swaps the context, fetches the DAO again and reloads the
 * list.
 */
package com.ixrovex.android.rennerix.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixrovex.android.rennerix.daos.UserDao_;

public final class UserListAdapter_
    extends UserListAdapter
{
    private Context context_;

    private UserListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((UserDao_) userDao).afterSetContentView_();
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
        context = context_;
        userDao = UserDao_.getInstance_(context_);
        initAdapter();
    }

    public static UserListAdapter_ getInstance_(Context context) {
        return new UserListAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
