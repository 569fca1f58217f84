/*
 * A dialog with no title that cannot be cancelled and shows an InfoDialogView holding a title, a
 * message and a single button. Pressing the button always dismisses the dialog first and then
 * calls the optional listener. The Builder wraps one dialog, forwards each setter to it, and
 * create returns that same instance.
 */
package com.ixrovex.android.rennerix.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.ixrovex.android.rennerix.views.InfoDialogView;
import com.ixrovex.android.rennerix.views.InfoDialogView_;

public class InfoDialog extends Dialog {

    private InfoDialogView view;
    private View.OnClickListener clickListener;

    public InfoDialog(Context context) {
        super(context);
        init();
    }

    public InfoDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    protected InfoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * requestWindowFeature has to run before setContentView, because Android rejects window
     * features that are requested after content is added.
     */
    private void init() {
        view = InfoDialogView_.build(getContext());
        setCancelable(false);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        // The internal listener is set once. It reads clickListener at click time, so a listener
        // set later still takes effect, and null means the button only dismisses.
        view.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoDialog.this.dismiss();
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });
    }

    /**
     * This overload takes a String and writes into the custom view instead of the window title,
     * which is hidden anyway.
     */
    public void setTitle(String title) {
        view.setTitle(title);
    }

    public void setMessage(String message) {
        view.setMessage(message);
    }

    public void setButtonTitle(String buttonTitle) {
        view.setButtonTitle(buttonTitle);
    }

    public void setOnButtonClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static class Builder {
        private InfoDialog infoDialog;

        /**
         * The dialog is created immediately, so every Builder call acts on one live instance.
         */
        public Builder(Context context) {
            infoDialog = new InfoDialog(context);
            infoDialog.setCancelable(false);
        }

        public Builder setTitle(String title) {
            infoDialog.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            infoDialog.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String title, View.OnClickListener clickListener) {
            infoDialog.setButtonTitle(title);
            infoDialog.setOnButtonClickListener(clickListener);
            return this;
        }

        /**
         * Returns the same dialog on every call, not a new copy.
         */
        public InfoDialog create() {
            return infoDialog;
        }
    }
}
