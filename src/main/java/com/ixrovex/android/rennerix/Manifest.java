package com.ixrovex.android.rennerix;

public final class Manifest {
    /**
     * Permission name constants for use in code.
     */
    public static final class permission {
        /**
         * Permission required to receive C2DM 
         * messages on the device. 
         */
        public static final String C2D_MESSAGE = "com.ixrovex.android.rennerix.permission.C2D_MESSAGE";
    }
}
