/*
 * Fills in SessionResultsAdapter's root context and its TrainingSessionDao_ and GameDao_
 * instances. It calls no setup method, so rows appear only after the caller runs initAdapter with
 * a user, once these DAOs are in place. rebind swaps in a new context and fresh DAO instances.
 */
package com.ixrovex.android.rennerix.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixrovex.android.rennerix.daos.GameDao_;
import com.ixrovex.android.rennerix.daos.TrainingSessionDao_;

public final class SessionResultsAdapter_ extends SessionResultsAdapter {
  private Context context_;
  
  /**
   * Forwards the content-view notification to both DAOs, but only when the context is an Activity.
   */
  public void afterSetContentView_() {
    if ((context_ instanceof Activity)) {
      ((TrainingSessionDao_) sessionDao).afterSetContentView_();
      ((GameDao_) gameDao).afterSetContentView_();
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
    sessionDao = TrainingSessionDao_.getInstance_(context_);
    gameDao = GameDao_.getInstance_(context_);
  }

  private SessionResultsAdapter_(Context context) {
    context_ = context;
    init_();
  }
  
  public static SessionResultsAdapter_ getInstance_(Context context) {
    return new SessionResultsAdapter_(context);
  }
  
  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
