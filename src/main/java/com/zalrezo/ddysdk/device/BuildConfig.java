package com.zalrezo.ddysdk.device;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.zalrezo.ddysdk.device";
    public static final String BUILD_TYPE = "release";
    public static final int DDY_JAR_VER_CODE = 1226;
    public static final String BUILD_INFO = "1226 on 2026-09-21 15:34:23 git version: 4991e162";
}
