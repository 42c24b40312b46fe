package melmetor.protaxi.passenger;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "melmetor.protaxi.passenger";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sofia";
  public static final int VERSION_CODE = 404;
  public static final String VERSION_NAME = "4.0";
  public static final boolean IS_CALLCENTER = false;
}
