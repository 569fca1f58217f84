/*
 * Shows a Message's display text in the shared CustomDialog, titled with a localized info or error
 * string taken from the application context. Both methods are static and use no instance state.
 */
package com.ixrovex.android.rennerix.dialogs;

import android.app.Activity;
import android.graphics.Color;

import com.ixrovex.android.rennerix.FitBrainsApplication;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.model.message.Message;
import com.ixrovex.android.rennerix.widgets.CustomDialog;

public class DialogManager {
    public DialogManager() {
    }

    public static void displayDialogInfo(Activity currentActivity, Message message) {
        CustomDialog.getInstance()
                .showCustomDialog(
                        currentActivity,
                        FitBrainsApplication.getContext().getString(R.string.title_info),
                        message.getDisplayText());
    }

    public static void displayDialogError(Activity currentActivity, Message message) {
        // The error variant passes an extra colour argument to showCustomDialog; the info variant
        // calls the overload without one.
        CustomDialog.getInstance().showCustomDialog(
                currentActivity,
                FitBrainsApplication.getContext().getString(R.string.title_error),
                message.getDisplayText(),
                Color.parseColor("#f04c5c"));
    }
}
