/*
 * Fills in the injected fields of AccountSpinnerAdapter from a Context. It sets the root context
 * and an AccountDao_ instance, then calls initAdapter. initAdapter needs both, because it reads
 * the accounts and the local-only string resource. rebind repeats the wiring for a new context.
 */
package com.ixrovex.android.rennerix.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixrovex.android.rennerix.daos.AccountDao_;

public final class AccountSpinnerAdapter_ extends AccountSpinnerAdapter {
  private Context context_;

  /**
   * Forwards the content-view notification to the DAO, but only for an Activity context.
   */
  public void afterSetContentView_() {
    if ((context_ instanceof Activity)) {
      ((AccountDao_) accountDao).afterSetContentView_();
    }
  }

  /**
   * Requires an Activity context, since the cast fails otherwise.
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

  private AccountSpinnerAdapter_(Context context) {
    super(context);
    context_ = context;
    init_();
  }

  public static AccountSpinnerAdapter_ getInstance_(Context context) {
    return new AccountSpinnerAdapter_(context);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
