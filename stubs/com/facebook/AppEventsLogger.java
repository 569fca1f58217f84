package com.facebook;

import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's app event logger (the old 3.x API, which no served version has
 * together with the newer one). It keeps the activations, stops and purchases it is given in
 * memory, where a test can read them, and sends nothing.
 */
public class AppEventsLogger {
    /** One line per call, in order: "activate", "stop", or "purchase <amount> <currency>". */
    public static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<String>());

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
        RECORDED.add("activate");
    }

    public static void onContextStop() {
        RECORDED.add("stop");
    }

    public static AppEventsLogger newLogger(Context context) {
        // The context is ignored here, unlike the SDK, whose logger uses it.
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        RECORDED.add("purchase " + purchaseAmount.toPlainString() + " " + currency.getCurrencyCode());
    }
}
