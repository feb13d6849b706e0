/*
 * Declares the app's custom JPush message permission name as a constant.
 */
package com.belvenex.customer;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.belvenex.customer.permission.JPUSH_MESSAGE";
    }
}
