package com.velmerel.schoolportal;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velmerel.umulmadarisschool";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "umulmadarisschool";
  public static final int VERSION_CODE = 164;
  public static final String VERSION_NAME = "1.3";
}
