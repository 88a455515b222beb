package cn.com.nornezo.main.esports;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.com.nornezo.esports";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Dangbei_MARKET";
  public static final int VERSION_CODE = 20221215;
  public static final String VERSION_NAME = "1.0.4.4";
}
