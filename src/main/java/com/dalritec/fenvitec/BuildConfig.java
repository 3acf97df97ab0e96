package com.dalritec.fenvitec;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dalritec.scopafree";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "scopafree";
  public static final int VERSION_CODE = 36;
  public static final String VERSION_NAME = "3.1.1";
}
