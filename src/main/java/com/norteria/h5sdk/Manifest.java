/*
 * Holds one permission name string constant inside a nested permission class.
 */
package com.norteria.h5sdk;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.cywl.wstl.vivo.permission.JPUSH_MESSAGE";
    }
}
