package com.zallarel.tiantian;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.zallarel.tiantian";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "qq";
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "1.9.0";
}
