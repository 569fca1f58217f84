/*
 * Reports failures from the HTTP connector layer as a FitBrainsException that carries only a
 * message.
 */
package com.ixrovex.android.rennerix.http;

import com.ixrovex.android.rennerix.util.FitBrainsException;

public class HttpConnectorException extends FitBrainsException {

    public HttpConnectorException(String message) {
        super(message);
    }
}
