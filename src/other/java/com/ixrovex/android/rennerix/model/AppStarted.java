/*
 * Sends the signed app_started action with the stored auth JSON and keeps the UI flags and
 * optional popup HTML from the reply. Results are written to the fields and to CustomWebDialog
 * inside the success callback. Until the caller's onApiSuccess has run, the getters return their
 * defaults (false, null). API errors and system errors from the connector pass straight through to
 * the caller's listener.
 */
package com.ixrovex.android.rennerix.model;

import com.loopj.android.http.RequestParams;
import com.ixrovex.android.rennerix.http.HttpConnectorImpl;
import com.ixrovex.android.rennerix.http.HttpConnectorListener;
import com.ixrovex.android.rennerix.model.message.InternalMessage;
import com.ixrovex.android.rennerix.model.message.Message;
import com.ixrovex.android.rennerix.model.user.ApiAccess;
import com.ixrovex.android.rennerix.widgets.CustomWebDialog;

import org.json.JSONObject;

public class AppStarted {

    private boolean showUpgradeMenu;
    private boolean showUpgradeTraining;
    private String popUpPromo = null;
    private String popUpWhatsNew = null;

    public void loadFromApi(final HttpConnectorListener listener) {

        JSONObject jsonObj = ApiAccess.getInstance().getJsonAuth();

        RequestParams requestParams = new RequestParams();
        requestParams.add("action", "app_started");
        // The same string goes into the data parameter and into setSignatureData, so the connector
        // signs exactly the text it sends; without setSignatureData no ts_utc or sig would be
        // added.
        requestParams.add("data", jsonObj.toString());

        HttpConnectorImpl httpConnector = new HttpConnectorImpl();
        httpConnector.setSignatureData(jsonObj.toString());
        httpConnector.setHttpConnectorListener(new HttpConnectorListener() {
            @Override
            public void onApiSuccess(JSONObject jsonObject) {
                try {

                    // Any nonzero value turns a flag on, not just 1; a missing data, ui or key
                    // throws and is reported as system error 20.
                    if (jsonObject.getJSONObject("data").getJSONObject("ui").getInt("show_upgrade_menu") == 0) {
                        showUpgradeMenu = false;
                    } else {
                        showUpgradeMenu = true;
                    }

                    if (jsonObject.getJSONObject("data").getJSONObject("ui").getInt("show_upgrade_training") == 0) {
                        showUpgradeTraining = false;
                    } else {
                        showUpgradeTraining = true;
                    }

                    // A popup is kept only when present and non-null; otherwise its field keeps
                    // its previous value, so a second load on the same instance does not clear an
                    // earlier popup.
                    if (!jsonObject.getJSONObject("data").getJSONObject("ui").getJSONObject("popups").isNull("promo")) {
                        popUpPromo = jsonObject.getJSONObject("data").getJSONObject("ui").getJSONObject("popups").getJSONObject("promo").getString("html");
                    }
                    if (!jsonObject.getJSONObject("data").getJSONObject("ui").getJSONObject("popups").isNull("whats_new")) {
                        popUpWhatsNew = jsonObject.getJSONObject("data").getJSONObject("ui").getJSONObject("popups").getJSONObject("whats_new").getString("html");
                    }

                } catch (Exception ex) {
                    // Flags parsed before the failure stay set, but CustomWebDialog is not updated
                    // and the caller gets no onApiSuccess.
                    listener.onSystemError(new InternalMessage(20, ex));
                    return;
                }

                // Stored on the shared dialog, possibly as null, before the caller is told, so the
                // caller can show the popups from its onApiSuccess.
                CustomWebDialog.getInstance().promoHTML = popUpPromo;
                CustomWebDialog.getInstance().whatsNewHTML = popUpWhatsNew;

                listener.onApiSuccess(jsonObject);
            }

            @Override
            public void onApiError(Message message) {
                listener.onApiError(message);
            }

            @Override
            public void onSystemError(Message message) {
                listener.onSystemError(message);
            }
        });
        httpConnector.request(requestParams);

    }

    public boolean isShowUpgradeMenu() {
        return showUpgradeMenu;
    }

    public boolean isShowUpgradeTraining() {
        return showUpgradeTraining;
    }

    public String getPopUpPromo() {
        return popUpPromo;
    }

    public String getPopUpWhatsNew() {
        return popUpWhatsNew;
    }
}
