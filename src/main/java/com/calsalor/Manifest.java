/*
 * Holds one permission name string, reached as Manifest.permission.JPUSH_MESSAGE.
 */
package com.calsalor;

/**
 * 权限
 */
public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.calsalor.permission.JPUSH_MESSAGE";
    }
}
