package com.ixrovex.android.rennerix.util;

/**
 * Enum which represents days of the week
 */
public enum Day {
    /**
     * Order follows the week starting on Sunday, so ordinal() gives 0 for SUNDAY up to 6 for
     * SATURDAY.
     */
    SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY;
}
