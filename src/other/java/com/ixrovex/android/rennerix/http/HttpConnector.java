/*
 * Declares how callers send request parameters, register an HttpConnectorListener and supply the
 * data used for signing.
 */
package com.ixrovex.android.rennerix.http;

import com.loopj.android.http.RequestParams;

public interface HttpConnector {

    void request(RequestParams requestParams);

    void setHttpConnectorListener(HttpConnectorListener httpConnectorListener);

    void setSignatureData(String signatureData);

}
