package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for the AppRate rate-prompt library (not served). The app decides when to ask and
 * handles the answers itself, so init shows the dialog it was given.
 */
public class AppRate {
    private final Activity activity;
    private AlertDialog.Builder dialogBuilder;

    public AppRate(Activity activity) {
        this.activity = activity;
    }

    public AppRate setCustomDialog(AlertDialog.Builder builder) {
        dialogBuilder = builder;
        return this;
    }

    /** Shows the dialog, unless the activity is already finishing. */
    public void init() {
        if (dialogBuilder != null && !activity.isFinishing()) {
            dialogBuilder.create().show();
        }
    }
}
