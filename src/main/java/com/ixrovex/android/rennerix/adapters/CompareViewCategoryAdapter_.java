/*
 * Fills in CompareViewCategoryAdapter's root context and a Utilities_ instance for that context.
 * It calls no setup method, so the list stays empty until fillWithData runs. rebind swaps the
 * context and fetches Utilities again.
 */
package com.ixrovex.android.rennerix.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixrovex.android.rennerix.utilities.Utilities_;

public final class CompareViewCategoryAdapter_ extends CompareViewCategoryAdapter {
  private Context context_;
  
  /**
   * Forwards the content-view notification to Utilities, but only when the context is an Activity.
   */
  public void afterSetContentView_() {
    if ((context_ instanceof Activity)) {
      ((Utilities_) utilities).afterSetContentView_();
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
    utilities = Utilities_.getInstance_(context_);
  }

  private CompareViewCategoryAdapter_(Context context) {
    context_ = context;
    init_();
  }
  
  public static CompareViewCategoryAdapter_ getInstance_(Context context) {
    return new CompareViewCategoryAdapter_(context);
  }
  
  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
