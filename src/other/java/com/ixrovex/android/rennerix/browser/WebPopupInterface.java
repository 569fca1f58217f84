package com.ixrovex.android.rennerix.browser;

import android.webkit.JavascriptInterface;

import com.ixrovex.android.rennerix.widgets.CustomWebDialog;

/**
 * Interface to support navigating from to-upgrade button on Upselling popups
 */
public class WebPopupInterface {

    private CustomWebDialog customWebDialog;

    public WebPopupInterface(CustomWebDialog customWebDialog) {
        this.customWebDialog = customWebDialog;
    }

    /**
     * Exposed to page script on the upselling popup, so its upgrade button can hand control to the
     * dialog.
     */
    @JavascriptInterface
    public void goToUpgrade() {
        this.customWebDialog.goToUpgrade();
    }
}
