/*
 * Empty marker interface; it declares no methods for implementers to provide.
 */
package com.ixrovex.android.rennerix.http;

public interface HttpRequestParams {

}
