/*
 * Lets the upgrade web page's JavaScript start a purchase: purchase parses its JSON argument,
 * reads the "sku" string and passes it to WebUpgradeFragment.purchase.
 */
package com.ixrovex.android.rennerix.browser;

import android.webkit.JavascriptInterface;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.ixrovex.android.rennerix.fragments.WebUpgradeFragment;

import org.json.JSONObject;

/**
 * Interface to support purchasing from our webpage
 */
public class WebUpgradeInterface {

    private WebUpgradeFragment webUpgradeFragment;

    public WebUpgradeInterface(WebUpgradeFragment webUpgradeFragment) {
        this.webUpgradeFragment = webUpgradeFragment;
    }

    @JavascriptInterface
    public void purchase(String jsonPurchaseInfo) {
        try {
            JSONObject jObjectPurchaseInfo = JSONObjectInstrumentation.init(jsonPurchaseInfo);
            // Malformed JSON or a missing "sku" throws here and is caught below, so no purchase
            // starts.
            String sku = jObjectPurchaseInfo.getString("sku");
            this.webUpgradeFragment.purchase(sku);
        } catch (Exception e){}
    }
}
