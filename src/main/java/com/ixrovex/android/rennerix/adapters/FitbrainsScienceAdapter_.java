/*
 * Fills in FitbrainsScienceAdapter's root context and a FitbrainsScienceDao_ instance, then calls
 * initAdapter. The DAO is assigned first because initAdapter reads the paragraphs through it.
 * rebind repeats the wiring, and the XML reload, for a new context.
 */
package com.ixrovex.android.rennerix.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixrovex.android.rennerix.daos.FitbrainsScienceDao_;

public final class FitbrainsScienceAdapter_ extends FitbrainsScienceAdapter {
  private Context context_;
  
  /**
   * Forwards the content-view notification to the DAO, but only for an Activity context.
   */
  public void afterSetContentView_() {
    if ((context_ instanceof Activity)) {
      ((FitbrainsScienceDao_) dao).afterSetContentView_();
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
    dao = FitbrainsScienceDao_.getInstance_(context_);
    initAdapter();
  }

  private FitbrainsScienceAdapter_(Context context) {
    context_ = context;
    init_();
  }
  
  public static FitbrainsScienceAdapter_ getInstance_(Context context) {
    return new FitbrainsScienceAdapter_(context);
  }
  
  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
