/*
 * Holds the app's custom permission name as a string constant.
 */
package com.zendetro.lp;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.zendetro.lp.permission.JPUSH_MESSAGE";
    }
}
