/*
 * Holds the push receive permission name, built from the app package name plus a fixed suffix.
 */
package com.alnotia.app;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String MIPUSH_RECEIVE="com.alnotia.app" + ".permission.MIPUSH_RECEIVE";
    }
}
