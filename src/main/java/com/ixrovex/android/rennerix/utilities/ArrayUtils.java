package com.ixrovex.android.rennerix.utilities;

/**
 * Array helpers shared by the game code.
 */
public class ArrayUtils {

    /**
     * Reverses the order of the values in place.
     */
    public static void reverse(int[] values) {
        // Stops once the indices meet, so an odd middle value stays put and an empty array is left
        // alone.
        for (int i = 0, j = values.length - 1; i < j; i++, j--) {
            int value = values[i];
            values[i] = values[j];
            values[j] = value;
        }
    }
}
