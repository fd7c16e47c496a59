/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package happ.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="happ.android.permission.C2D_MESSAGE";
    }
}
