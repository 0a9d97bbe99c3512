/*
 * Defines the permission name string as a constant nested under the permission class.
 */
package meng.bao.show.cc.cshl;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "meng.bao.show.cc.cshl.permission.JPUSH_MESSAGE";
    }
}
