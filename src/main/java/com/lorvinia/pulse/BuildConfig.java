package com.lorvinia.pulse;

public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";

    public static final String BUILD_VERSION = "2.0.6-202108061424";

    public static final String LIBRARY_PACKAGE_NAME = "com.lorvinia.pulse";
}
