/*
 * Fills in the injected fields of AccountListAdapter from a Context. It stores the context, sets
 * the root context and obtains an AccountDao_ for it. Only then does it call initAdapter, which
 * needs that DAO; rebind repeats these steps for a new context.
 */
package com.ixrovex.android.rennerix.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixrovex.android.rennerix.daos.AccountDao_;

public final class AccountListAdapter_ extends AccountListAdapter {
  private Context context_;

  /**
   * Passes the content-view notification on to the DAO, but only when the context is an Activity.
   */
  public void afterSetContentView_() {
    if ((context_ instanceof Activity)) {
      ((AccountDao_) accountDao).afterSetContentView_();
    }
  }

  /**
   * Requires an Activity context; any other context fails at the cast.
   */
  public View findViewById(int id) {
    Activity activity_ = ((Activity) context_);
    return activity_.findViewById(id);

  }

  private void init_() {
    if (context_ instanceof Activity) {
      Activity context_ = ((Activity) this.context_);
    }
    context = this.context_;
    accountDao = AccountDao_.getInstance_(context_);
    initAdapter();
  }

  private AccountListAdapter_(Context context) {
    super(context);
    context_ = context;
    init_();
  }

  public static AccountListAdapter_ getInstance_(Context context) {
    return new AccountListAdapter_(context);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
