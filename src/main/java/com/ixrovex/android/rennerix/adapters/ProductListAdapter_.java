/*
 * Wires up ProductListAdapter from a Context. It sets the root context, obtains ProductDao_ and
 * SaleOfferDao_ instances, then calls initProductDao to register the products listener on that
 * DAO. Loading does not start here; the caller still has to call initAdapter and later cleanup.
 */
package com.ixrovex.android.rennerix.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixrovex.android.rennerix.daos.ProductDao_;
import com.ixrovex.android.rennerix.daos.SaleOfferDao_;

public final class ProductListAdapter_ extends ProductListAdapter {
  private Context context_;
  
  /**
   * Forwards the content-view notification to both DAOs, but only when the context is an Activity.
   */
  public void afterSetContentView_() {
    if ((context_ instanceof Activity)) {
      ((ProductDao_) productDao).afterSetContentView_();
      ((SaleOfferDao_) saleOfferDao).afterSetContentView_();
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
    productDao = ProductDao_.getInstance_(context_);
    saleOfferDao = SaleOfferDao_.getInstance_(context_);
    initProductDao();
  }

  private ProductListAdapter_(Context context) {
    context_ = context;
    init_();
  }
  
  public static ProductListAdapter_ getInstance_(Context context) {
    return new ProductListAdapter_(context);
  }
  
  /**
   * Repeats the wiring with a new context, fetching DAOs for it and registering the listener on
   * the new ProductDao.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
