/*
 * Three callbacks through which HttpConnectorImpl reports a request: parsed success JSON, an API
 * error message, or a local system error.
 */
package com.ixrovex.android.rennerix.http;

import com.ixrovex.android.rennerix.model.message.Message;

import org.json.JSONObject;

public interface HttpConnectorListener {

    public void onApiSuccess(JSONObject jsonObject);
    public void onApiError(Message message);
    public void onSystemError(Message message);

}
