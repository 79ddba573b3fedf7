package com.meta.android.mpg.cm;

public final class BuildConfig {
    @Deprecated
    public static final String APPLICATION_ID = "com.meta.android.mpg.cm";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "product";
    public static final String LIBRARY_PACKAGE_NAME = "com.meta.android.mpg.cm";
    public static final String ROOT_URL = System.getProperty("mpg.cm.rootUrl", "https://api.example/");
    public static final int VERSION_CODE = 1001000;
    public static final String VERSION_NAME = "v1.1.0";
    public static final boolean debugMode = false;
}
