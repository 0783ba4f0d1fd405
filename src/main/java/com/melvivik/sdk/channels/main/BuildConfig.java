package com.melvivik.sdk.channels.main;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.melvivik.sdk.channels.main";
  public static final String BUILD_TYPE = "release";
  public static final String SDK_VERSION_NAME = "1.21.2";
  public static final String BASE_URL_PROD = "https://api.example/";
  public static final String BASE_URL_CDN_DEV = "https://cdn-dev.example/";
  public static final String BASE_URL_CDN_PROD = "https://cdn.example/";
  public static final String BASE_URL_DEV = "https://api-dev.example/";
  public static final String BASE_URL_PPE = "https://api-ppe.example";
  public static final String BASE_URL_ENROLLMENT_DEV = "https://enrollment-dev.example";
  public static final String BASE_URL_ENROLLMENT_PROD = "https://enrollment.example";
  public static final String BASE_URL_SOCIAL_PROD = "https://social.example/";
  public static final String BASE_URL_SOCIAL_PPE = "https://social-ppe.example/";
  public static final String BASE_URL_SOCIAL_STG = "https://social-stg.example/";
  public static final String BOCLIPS_API_URL_PROD = "https://api.boclips.com/";
  public static final String BOCLIPS_GRANT_TYPE = "client_credentials";
  public static final String BOCLIPS_CLIENT_ID = "YOUR_BOCLIPS_CLIENT_ID";
  public static final String BOCLIPS_CLIENT_SKEY = "YOUR_BOCLIPS_CLIENT_SECRET";
  public static final String EXOPLAYER_USER_AGENT = "Exoplayer";
  public static final int SDK_VERSION_CODE = 102120;
  public static final String IMAGE_BLOCK_RELATIVE_URL_PREFIX_PROD = "https://images.example/";
}
