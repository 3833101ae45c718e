package org.ar.rtc;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "org.ar.rtc";
  public static final String BUILD_TYPE = "release";
  public static final long VERSION_CODE = 48L;
  public static final String VERSION_NAME = "4.1.2.3";
}
