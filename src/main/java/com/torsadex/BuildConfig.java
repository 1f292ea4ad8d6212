package com.torsadex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torsadex";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 21193;
  public static final String VERSION_NAME = "2.0";
  public static final boolean DISABLE_CRASHLYTICS = true;
  public static final boolean ENABLE_LOGGING = true;
}
