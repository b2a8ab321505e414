package com.zalrezo.ddyun;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalrezo.ddyun";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "default";
  public static final int VERSION_CODE = 1951;
  public static final String VERSION_NAME = "2.3.6";
  // Field from the product flavor: default
  public static final boolean isOEM = false;
}
