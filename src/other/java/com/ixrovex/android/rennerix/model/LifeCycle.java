/*
 * Two startup steps that each either send a device report to the API or report success at once.
 * executeFirstRun sends first_run only when no API access is stored yet. executeAppUpdated sends
 * app_updated only when access exists and the package's update time differs from its install time.
 * Both send the device name, ID and current push token unsigned. On the skip path both call
 * onApiSuccess(null) synchronously, so listeners must accept a null JSON object.
 */
package com.ixrovex.android.rennerix.model;

import com.loopj.android.http.RequestParams;
import com.ixrovex.android.rennerix.http.HttpConnectorImpl;
import com.ixrovex.android.rennerix.http.HttpConnectorListener;
import com.ixrovex.android.rennerix.model.user.ApiAccess;
import com.ixrovex.android.rennerix.util.FitBrainsException;

import org.json.JSONException;
import org.json.JSONObject;

public class LifeCycle {

    public void executeFirstRun(final HttpConnectorListener listener) throws FitBrainsException, JSONException {
        if (!ApiAccess.getInstance().isApiAccessExist()) {

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("device",       Device.getName());
            jsonObj.put("android_id",   Device.getID());
            // The token may still be null if the GCM fetch has not finished; JSONObject.put with a
            // null value leaves the key out.
            jsonObj.put("push_token",   Device.getPushToken());

            RequestParams requestParams = new RequestParams();
            requestParams.add("action", "first_run");
            requestParams.add("data", jsonObj.toString());

            HttpConnectorImpl httpConnector = new HttpConnectorImpl();
            // No setSignatureData call, so the request carries no ts_utc or sig, and the caller's
            // listener receives the connector's results directly.
            httpConnector.setHttpConnectorListener(listener);
            httpConnector.request(requestParams);

        } else {
            // access already exists, send success
            listener.onApiSuccess(null);
        }
    }

    public void executeAppUpdated(final HttpConnectorListener listener) throws FitBrainsException, JSONException {
        if (ApiAccess.getInstance().isApiAccessExist() && Device.isInstallFromUpdate()) {

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("device",       Device.getName());
            jsonObj.put("android_id",   Device.getID());
            jsonObj.put("push_token",   Device.getPushToken());

            RequestParams requestParams = new RequestParams();
            requestParams.add("action", "app_updated");
            requestParams.add("data", jsonObj.toString());

            HttpConnectorImpl httpConnector = new HttpConnectorImpl();
            // Same connector setup as first_run: unsigned, with results going straight to the
            // caller's listener.
            httpConnector.setHttpConnectorListener(listener);
            httpConnector.request(requestParams);

        } else {
            // nothing to report, send success
            listener.onApiSuccess(null);
        }
    }

}
