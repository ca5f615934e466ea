package com.jallatra.healthcare.siemens.minitekremote;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.audioservice.microconnectkremote";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "audioservice";
  public static final int VERSION_CODE = 18;
  public static final String VERSION_NAME = "1.3.0";
}
