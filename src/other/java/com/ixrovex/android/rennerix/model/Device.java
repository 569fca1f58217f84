/*
 * Static device identity for the API: a hashed device ID cached in memory, a readable device name,
 * the app version code, an install-versus-update check, and the GCM push token.
 * fetchPushTokenFromGoogle gets the token on a background thread, stores it in PUSH_TOKEN, then
 * sends it with the device ID as update_push_token, whose results are ignored. getPushToken
 * returns null until such a fetch succeeds.
 */
package com.ixrovex.android.rennerix.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.loopj.android.http.RequestParams;
import com.ixrovex.android.rennerix.FitBrainsApplication;
import com.ixrovex.android.rennerix.http.HttpConnector;
import com.ixrovex.android.rennerix.http.HttpConnectorImpl;
import com.ixrovex.android.rennerix.http.HttpConnectorListener;
import com.ixrovex.android.rennerix.model.message.Message;
import com.ixrovex.android.rennerix.persistence.StorageFactory;
import com.ixrovex.android.rennerix.util.FitBrainsException;
import com.ixrovex.android.rennerix.util.Hasher;
import com.ixrovex.android.rennerix.util.Logger;

import java.util.Random;

import org.json.JSONObject;

public class Device {

    final static String TAG = Device.class.getSimpleName();

    /**
     * Cached device ID; null or "0" makes getID read storage again.
     */
    private static String ID = null;
    static String PUSH_TOKEN = null;


    public static String getID() {
        // check if exist in memory
        if (ID == null || ID.equals("0")) {
            try {
                // try to get it from storage
                ID = StorageFactory.getStorage("fb-shared-preferences").retrieveAsString("fb-device-id");
            } catch (FitBrainsException e) {
                // Only a FitBrainsException from storage leads to generation; the new ID is cached
                // in memory but this method does not write it back to storage.
                ID = generateID();
            }
        }
        return ID;
    }

    public static String getName() {
        // E.g. "Maker, Model1, 8.0 (API 26)".
        return Build.MANUFACTURER + ", " + Build.MODEL + ", " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    public static String getPushToken() {
        return PUSH_TOKEN;
    }

    public static int getVersion() {
        // Stays 0 if the package lookup fails.
        int v = 0;
        try {
            v = FitBrainsApplication
                    .getContext()
                    .getPackageManager()
                    .getPackageInfo(FitBrainsApplication.getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return v;
    }

    public static boolean isInstallFromUpdate() {
        try {
            long installed = FitBrainsApplication.getContext().getPackageManager().getPackageInfo(FitBrainsApplication.getContext().getPackageName(), 0).firstInstallTime;
            long updated   = FitBrainsApplication.getContext().getPackageManager().getPackageInfo(FitBrainsApplication.getContext().getPackageName(), 0).lastUpdateTime;
            // Equal first-install and last-update times mean no update since install; a failed
            // lookup also counts as not updated.
            if (installed == updated) {
                return false;
            } else {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void fetchPushTokenFromGoogle() {
        // async task to get token from Google
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    InstanceID instanceID = InstanceID.getInstance(FitBrainsApplication.getContext());
                    // getToken blocks, hence the worker thread; the token is stored before
                    // updatePushToken reads it back through getPushToken.
                    String token = instanceID.getToken("YOUR_GCM_SENDER_ID", GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                    PUSH_TOKEN = token;
                    // update on server
                    updatePushToken();
                } catch (Exception e) {
                    // If getToken fails, the error is only logged and PUSH_TOKEN keeps its
                    // previous value.
                    Logger.getInstance().error(TAG, "GCM registration for Push Token error: " + e.getMessage());
                }
                return null;
            }
        }.execute();
    }


    /**
     * Sends the device ID and current token as update_push_token without signature data, so no
     * ts_utc or sig is added. Every outcome is ignored, and exceptions while building the JSON are
     * swallowed.
     */
    static void updatePushToken() {

        try {

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("android_id", getID());
            jsonObj.put("push_token", getPushToken());

            RequestParams requestParams = new RequestParams();
            requestParams.add("action", "update_push_token");
            requestParams.add("data", jsonObj.toString());

            HttpConnector httpConnector = new HttpConnectorImpl();
            httpConnector.setHttpConnectorListener(new HttpConnectorListener() {
                @Override
                public void onApiSuccess(JSONObject jsonObject) {

                }

                @Override
                public void onApiError(Message message) {

                }

                @Override
                public void onSystemError(Message message) {

                }
            });
            httpConnector.request(requestParams);

        } catch (Exception ex) {}

    }

    private static String generateID() {

        // get the Context
        Context context = FitBrainsApplication.getContext();
        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Fallback order: the secure ANDROID_ID, unless it is null or equals the one value listed
        // here; then the telephony device ID; then a random long. The result is always SHA-1
        // hashed, so getID never returns the raw identifier.
        if ("9774d56d682e549c".equals(androidID)|| androidID == null) {
            TelephonyManager tmpTelMng = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            androidID = tmpTelMng.getDeviceId();
            if (androidID == null) {
                Random tmpRand = new Random();
                // A random value differs on each generation, so the ID stays stable only while it
                // is cached.
                androidID = String.valueOf(tmpRand.nextLong());
            }
        }
        return Hasher.generateSHA1(androidID);

    }

}
