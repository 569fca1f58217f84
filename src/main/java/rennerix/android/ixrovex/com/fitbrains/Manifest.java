/*
 * Holds the custom cloud-to-device message permission name as a constant.
 */
package rennerix.android.ixrovex.com.fitbrains;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.ixrovex.android.rennerix.permission.C2D_MESSAGE";
    }
}
