/*
 * Exposes this package's C2D_MESSAGE permission name as a nested constant.
 */
package in.raldaza.gofast;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "in.raldaza.gofast.permission.C2D_MESSAGE";
    }
}
