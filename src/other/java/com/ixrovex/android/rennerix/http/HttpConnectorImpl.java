/*
 * Sends one POST per call to the API through AsyncHttpClient, whose HTTPS scheme uses a socket
 * factory built on a keystore loaded from a raw resource. The URL carries fixed query values and
 * the device language. When signature data was set and the form parameters include "data", it also
 * carries a timestamp and an MD5 signature over API key, timestamp and that data. The reply is
 * parsed as JSON and routed to one of three listener callbacks. setHttpConnectorListener must be
 * called before request, because every outcome, including synchronous setup failures, is reported
 * through the listener.
 */
package com.ixrovex.android.rennerix.http;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixrovex.android.rennerix.FitBrainsApplication;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.model.message.ApiMessage;
import com.ixrovex.android.rennerix.model.message.InternalMessage;
import com.ixrovex.android.rennerix.model.user.ApiAccess;
import com.ixrovex.android.rennerix.util.DateTimeHelper;
import com.ixrovex.android.rennerix.util.FitBrainsException;
import com.ixrovex.android.rennerix.util.Hasher;
import com.ixrovex.android.rennerix.util.LanguageManager;
import com.ixrovex.android.rennerix.util.Logger;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.scheme.PlainSocketFactory;
import cz.msebera.android.httpclient.conn.scheme.Scheme;
import cz.msebera.android.httpclient.conn.scheme.SchemeRegistry;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.io.InputStream;
import java.security.KeyStore;

import org.json.JSONObject;

public class HttpConnectorImpl implements HttpConnector {

    private static final String TAG = HttpConnectorImpl.class.getSimpleName();

    /**
     * Rebuilt from scratch on every request call and only read inside that call.
     */
    private StringBuilder url;
    private HttpConnectorListener httpConnectorListener;
    /**
     * JSON text hashed into the signature; while it is null no ts_utc or sig is added, even if the
     * parameters contain "data".
     */
    private String dataJson = null;

    /**
     * 600000 ms is ten minutes, used for the response timeout, the connection timeout and the
     * retry setting below.
     */
    private static final int CONNECTION_TIMEOUT = 600000;

    @Override
    public void setHttpConnectorListener(HttpConnectorListener httpConnectorListener) {
        this.httpConnectorListener = httpConnectorListener;
    }

    @Override
    public void setSignatureData(String json) {
        this.dataJson = json;
    }

    @Override
    public void request(RequestParams requestParams) {
        try {
            Logger.getInstance().http(TAG, "HTTP REQUEST: " + requestParams.toString());
            // A new client and a newly loaded keystore on every call; if the keystore fails,
            // buildSchemeRegistry throws and the outer catch reports system error 20.
            AsyncHttpClient client = new AsyncHttpClient(buildSchemeRegistry());
            client.setResponseTimeout(CONNECTION_TIMEOUT);
            client.setTimeout(CONNECTION_TIMEOUT);
            client.setMaxRetriesAndTimeout(5, CONNECTION_TIMEOUT);


            // The query is built in a fixed order, e.g. "?app_version=4.0.2&lang=<device
            // language>&tz_offset=-8", and the signed parameters are appended after it.
            url = new StringBuilder();
            url.append("https://api.example/api/");
            url.append("?");
            url.append("app_version").append("=").append("4.0.2");
            url.append("&");
            url.append("lang").append("=").append(LanguageManager.getInstance().getDeviceLanguage(FitBrainsApplication.getContext()));
            url.append("&");
            url.append("tz_offset").append("=").append("-8");


            // if we have data we add signature as well
            if (requestParams.has("data") && dataJson != null) {
                // The timestamp is read once so that the same value goes into both ts_utc and the
                // signature input.
                Long tsLong = DateTimeHelper.getCurrentTimestamp();
                url.append("&");
                url.append("ts_utc").append("=").append(tsLong);
                url.append("&");
                StringBuilder signature = new StringBuilder();
                // Key, timestamp and data are joined with no separators, so key K, timestamp 1500
                // and data {} give the MD5 of "K1500{}".
                signature.append(ApiAccess.getInstance().getApiKey()).append(tsLong).append(dataJson);
                url.append("sig").append("=").append(Hasher.MD5(signature.toString()));
            }

            Logger.getInstance().http(TAG, "HTTP REQUEST URL: " + url.toString());

            // The handler is bound to the main looper, so the callbacks run on the UI thread, and
            // request returns before any of them runs.
            client.post(url.toString(), requestParams, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Logger.getInstance().http(TAG, "HTTP RESPONSE RAW: " + statusCode + ", " + new String(responseBody));
                    try {
                        // the internal "success" flag decides whether the operation succeeded
                        // we call onApiSuccess or onApiError depending on the flag
                        JSONObject json = new JSONObject(new String(responseBody));
                        // If "success" is missing, getBoolean throws and the catch below reports
                        // system error 10.
                        if (json.getBoolean("success")) {
                            // a successful response may still carry an error inside data
                            if (!json.isNull("data") && json.getJSONObject("data").has("error")) {
                                // Error shape inside a successful reply: data.error.id and
                                // data.error.message; a missing field throws and ends as system
                                // error 10.
                                httpConnectorListener
                                        .onApiError(new ApiMessage(json.getJSONObject("data").getJSONObject("error").getString("id"), json.getJSONObject("data").getJSONObject("error").getString("message")));
                            } else {
                                httpConnectorListener.onApiSuccess(json);
                            }
                        } else {
                            // Error shape for a failed reply: top-level error.id and
                            // error.message.
                            httpConnectorListener.onApiError(new ApiMessage(json.getJSONObject("error").getString("id"), json.getJSONObject("error").getString("message")));
                        }
                    } catch (Exception ex) {
                        Logger.getInstance().http(TAG, "HTTP RESPONSE Error (1): " + ex.getMessage());
                        // Any exception in the try block lands here, including one thrown by the
                        // listener's own onApiSuccess or onApiError, so one reply can reach a
                        // listener twice.
                        httpConnectorListener.onSystemError(new InternalMessage(10, ex));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Logger.getInstance().http(TAG, "HTTP RESPONSE Error (3): " + statusCode + ", " + (error != null ? error.getMessage() : ""));
                    // Transport failures and non-2xx statuses both arrive here as code 20; the
                    // status code is only logged and is not passed to the listener.
                    httpConnectorListener.onSystemError(new InternalMessage(20, new Exception(error)));
                }
            });
        } catch (Exception ex) {
            // General error appeared
            Logger.getInstance().http(TAG, "HTTP RESPONSE Error (2): " + ex.getMessage());
            // Setup failures are reported synchronously, before request returns, with the same
            // code 20 that transport failures use.
            httpConnectorListener.onSystemError(new InternalMessage(20, ex));
        }
    }

    /**
     * Loads a BKS keystore from a raw resource and builds an SSL socket factory on it; a failure
     * in either step is logged and rethrown as FitBrainsException, which request turns into a
     * system error.
     */
    private SchemeRegistry buildSchemeRegistry() throws FitBrainsException {
        KeyStore tmpTrustStore;
        try {
            tmpTrustStore = KeyStore.getInstance("BKS");
            InputStream in = FitBrainsApplication.getContext().getResources().openRawResource(R.raw.fitbrains);
            tmpTrustStore.load(in, "TRUSTSTORE_PASSWORD".toCharArray());
            in.close();
        } catch (Exception ex) {
            Logger.getInstance().debug(TAG, "HTTP REQUEST Error TrustSTore: " + ex.getMessage());
            throw new FitBrainsException("Error with TrustStore");
        }

        SSLSocketFactory sslSocketFactory;
        try {
            sslSocketFactory = new SSLSocketFactory(tmpTrustStore);
        } catch (Exception ex) {
            Logger.getInstance().debug(TAG, "HTTP REQUEST Error TrustSTore: " + ex.getMessage());
            throw new FitBrainsException("Error with TrustStore");
        }

        // HTTP
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // HTTPS
        schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

        return schemeRegistry;
    }


}
