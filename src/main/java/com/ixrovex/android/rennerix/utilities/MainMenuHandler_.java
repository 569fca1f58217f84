/*
 * Subclass that creates the single MainMenuHandler instance and injects its Utilities bean from
 * the stored context.
 */
package com.ixrovex.android.rennerix.utilities;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class MainMenuHandler_
        extends MainMenuHandler {

    private Context context_;

    private MainMenuHandler_(Context context) {
        context_ = context;
        init_();

    }

    /**
     * Creates the instance lazily on the first call and keeps the application context. Later calls
     * return the same object whatever context they pass.
     */
    public static MainMenuHandler_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new MainMenuHandler_(context.getApplicationContext());
        }
        return instance_;
    }

    /**
     * Empty, so a new context is never bound after the first call.
     */
    public void rebind(Context context) {
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((Utilities_) utilities).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    /**
     * Fills the utilities field that MainMenuHandler uses for sharing. It uses the same context
     * that was stored at construction.
     */
    private void init_() {
        if (this.context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        utilities = Utilities_.getInstance_(context_);

    }

    private static MainMenuHandler_ instance_;

}
