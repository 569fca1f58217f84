/*
 * Fills in GamesTabAdapter's root context and its UserDao_ and GameDao_ instances, then calls
 * initAdapter. Both DAOs are assigned before that call, so initAdapter can use either of them.
 * rebind replays the same wiring for a new context.
 */
package com.ixrovex.android.rennerix.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixrovex.android.rennerix.daos.GameDao_;
import com.ixrovex.android.rennerix.daos.UserDao_;

public final class GamesTabAdapter_ extends GamesTabAdapter {
  private Context context_;
  
  /**
   * Forwards the content-view notification to both DAOs, but only when the context is an Activity.
   */
  public void afterSetContentView_() {
    if ((context_ instanceof Activity)) {
      ((UserDao_) userDao).afterSetContentView_();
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
    userDao = UserDao_.getInstance_(context_);
    gameDao = GameDao_.getInstance_(context_);
    initAdapter();
  }

  private GamesTabAdapter_(Context context) {
    context_ = context;
    init_();
  }
  
  public static GamesTabAdapter_ getInstance_(Context context) {
    return new GamesTabAdapter_(context);
  }
  
  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
