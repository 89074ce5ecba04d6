package cn.com.jalnorio.zqxh;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "cn.com.jalnorio.zqxh";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zqxh";
  public static final int VERSION_CODE = 44;
  public static final String VERSION_NAME = "3.2.8";
  public static final boolean LOG_DEBUG = false;
}
