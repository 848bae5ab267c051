package pl.jaltetro.mowca;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "pl.jaltetro.mowca";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 20;
  public static final String VERSION_NAME = "3.7.2";
  public static final String DBNAME = "prod_database";
  public static final boolean IMPORT_MODE = false;
}
