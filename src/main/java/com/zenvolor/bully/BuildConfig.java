package com.zenvolor.bully;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenvolor.bully";
  public static final String BUILD_TYPE = "release";
  public static final String GAME_FORCE_ASSET_PACK_TYPE = "";
  public static final boolean GAME_SDK_ENABLED = true;
  public static final boolean GAME_SDK_RESET_SETTINGS = false;
  public static final boolean GAME_SKIP_MOVIES = false;
  public static final int VERSION_CODE = 4235814;
  public static final String VERSION_NAME = "1.4.311";
}
