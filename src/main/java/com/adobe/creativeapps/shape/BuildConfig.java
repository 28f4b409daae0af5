package com.adobe.creativeapps.shape;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.adobe.creativeapps.shape";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Development";
  public static final int VERSION_CODE = 150;
  public static final String VERSION_NAME = "1.3";
  public static final boolean TESTING_BUILD = false;
}
