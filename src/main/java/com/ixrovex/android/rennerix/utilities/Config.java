/*
 * Static getters that read build-time settings from the app's resources: the server URL,
 * environment flags, the purchase key, product id lists, game timer values and the GCM sender id.
 */
package com.ixrovex.android.rennerix.utilities;

import android.content.Context;

import com.ixrovex.android.rennerix.RennerixApp;
import com.ixrovex.android.rennerix.R;

import java.util.ArrayList;

public class Config {
    /**
     * Captured once, when the class is first used, so RennerixApp.getContext() must already return
     * a context at that point.
     */
    private static Context context = RennerixApp.getContext();

    public static String getServerRootUrl(){
        return context.getResources().getString(R.string.server_root_url);
    }

    public static boolean isTestEnvironment(){
        return context.getResources().getBoolean(R.bool.is_test_environment);
    }

    public static boolean isTrio() { return context.getResources().getBoolean(R.bool.is_trio); }

    public static String getPurchaseSignaturePublicKey(){
        return context.getResources().getString(R.string.purchase_signature_public_key);
    }

    /**
     * Copies the resource array and drops null and empty entries. For example, {"a", "", "b"}
     * gives [a, b]. An empty array gives an empty list, never null.
     */
    public static ArrayList<String> getProductIds() {
        ArrayList<String> productIds = new ArrayList<String>();
        String [] productIdsArray = context.getResources().getStringArray(R.array.product_ids);
        if (productIdsArray != null && productIdsArray.length > 0)
            for (int i = 0; i < productIdsArray.length; i++)
                if (productIdsArray[i] != null && !productIdsArray[i].isEmpty())
                    productIds.add(productIdsArray[i]);
        return productIds;
    }

    /**
     * Filters the same way as getProductIds, using the alternate_product_ids array.
     */
    public static ArrayList<String> getAlternateProductIds() {
        ArrayList<String> alternateProductIds = new ArrayList<String>();
        String [] alternateProductIdsArray = context.getResources().getStringArray(R.array.alternate_product_ids);
        if (alternateProductIdsArray != null && alternateProductIdsArray.length > 0)
            for (int i = 0; i < alternateProductIdsArray.length; i++)
                if (alternateProductIdsArray[i] != null && !alternateProductIdsArray[i].isEmpty())
                    alternateProductIds.add(alternateProductIdsArray[i]);
        return alternateProductIds;
    }

    public static String getMostPopularProductId(){
        return context.getResources().getString(R.string.product_most_popular);
    }

    /**
     * The resource is stored as a string and parsed here. A value that is not a number throws
     * NumberFormatException.
     */
    public static int getGameTimerDuration() {
        return Integer.valueOf(context.getResources().getString(R.string.game_timer_duration));
    }

    /**
     * Parsed the same way as getGameTimerDuration.
     */
    public static int getGameTimerThreshold() {
        return Integer.valueOf(context.getResources().getString(R.string.game_timer_threshold));
    }

    /**
     * Returns the gcm_sender_id resource.
     */
    public static String getGCMSenderId() {
        return context.getResources().getString(R.string.gcm_sender_id);
    }
}
