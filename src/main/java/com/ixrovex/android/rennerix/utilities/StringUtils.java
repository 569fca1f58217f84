package com.ixrovex.android.rennerix.utilities;

/**
 * String checks shared by the game code.
 */
public class StringUtils {

    /**
     * True when the text is neither null nor empty.
     */
    public static boolean isNotEmpty(String text) {
        // Text made only of whitespace counts as not empty.
        return text != null && text.length() > 0;
    }
}
