/*
 * Supplies Utilities with a context: each factory call or rebind stores the given context and
 * copies it into the inherited appContext, so the base class's null-guarded helpers act on it.
 */
package com.ixrovex.android.rennerix.utilities;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class Utilities_
    extends Utilities
{

    private Context context_;

    private Utilities_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return ;
        } else {
            return ;
        }
    }

    /**
     * Works only when the stored context is an Activity; any other context makes the cast throw
     * ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity_ = (Activity)context_;
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity;
            activity = (Activity)context_;
        }
        appContext = context_;
    }

    /**
     * Builds a fresh instance on every call; nothing is cached or shared.
     */
    public static Utilities_ getInstance_(Context context) {
        return new Utilities_(context);
    }

    /**
     * Swaps the context and reruns init_, so the inherited methods use the new context from then
     * on.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
