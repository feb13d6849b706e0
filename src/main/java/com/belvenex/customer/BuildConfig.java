package com.belvenex.customer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.belvenex.customer";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "armv7Jpush";
    public static final int VERSION_CODE = 1472;
    public static final String VERSION_NAME = "1.3.1";
    // Fields from build type: release
    public static final boolean SECURE_DEBUG = false;
    public static final String API_KEY = "YOUR_API_KEY";
    // Fields from product flavor: armv7Jpush
    public static final String FLAVOR_version = "jpush";
    public static final String FLAVOR_abi = "armv7";
}
