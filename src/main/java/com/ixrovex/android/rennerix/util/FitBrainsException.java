/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.ixrovex.android.rennerix.util;

public class FitBrainsException extends Exception {
    public FitBrainsException(String message) {
        super(message);
    }
}
