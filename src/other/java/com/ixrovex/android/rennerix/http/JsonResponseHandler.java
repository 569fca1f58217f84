/*
 * Holds an HttpConnectorListener on a JSON response handler from the async HTTP library; it
 * overrides no callbacks, so this class itself never calls the listener.
 */
package com.ixrovex.android.rennerix.http;

import com.loopj.android.http.JsonHttpResponseHandler;

public class JsonResponseHandler extends JsonHttpResponseHandler {

    private HttpConnectorListener httpConnectorListener;

    public JsonResponseHandler(HttpConnectorListener httpConnectorListener) {
        this.httpConnectorListener = httpConnectorListener;
    }

    public HttpConnectorListener getHttpConnectorListener() {
        return httpConnectorListener;
    }

}
