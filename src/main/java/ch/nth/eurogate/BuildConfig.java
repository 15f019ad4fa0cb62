package ch.nth.eurogate;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ch.nth.infogate";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "infogatelive";
  public static final int VERSION_CODE = 55;
  public static final String VERSION_NAME = "2.5.8";
}
