/*
 * Holds the permission name for JPush messages under this app's package.
 */
package com.belvenex.jpush;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.belvenex.customer.permission.JPUSH_MESSAGE";
    }

}
