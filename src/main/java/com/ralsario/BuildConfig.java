package com.ralsario;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ralsario";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "360_app";
  public static final int VERSION_CODE = 540;
  public static final String VERSION_NAME = "5.4.0";
}
