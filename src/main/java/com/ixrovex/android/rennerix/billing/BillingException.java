/*
 * Checked exception for billing failures, carrying a message and an optional cause.
 */
package com.ixrovex.android.rennerix.billing;

public class BillingException extends Exception {

	public BillingException(String message, Exception ex) {
		super(message, ex);
	}

	public BillingException(String message) {
		this(message, null);
	}
}
