/*
 * Holds app-wide constant values: a tag string, two preference names, HTTP and HTTPS page
 * addresses on two hosts, a client code, ad and analytics identifiers, and one int code per
 * activity name. Everything is static final, so String values and int codes are compile-time
 * constants inlined into the classes that use them; changing a value means rebuilding those
 * classes too.
 */
package com.dalvovia.android.gocomics.utils;

public class GocomicsConstants {

  public static final String DEBUG_TAG = "com.dalvovia.android.gocomics";

  public static final String CLIENT_CODE = "YOUR_CLIENT_CODE";

  public static final String APP_SHARED_PREFS = "my_account_pref";
  public static final String APP_SHARED_PREFS_FAVORITES = "favorites";

  /**
   * Ends with a slash, so a relative path appended to it needs no leading slash, e.g. BASE_URL +
   * "x" gives ".../api/x".
   */
  public static final String BASE_URL = "http://www.strips-portal.example/api/";

  public static final String GO_PRO_CALLBACK_URL = "http://mobile.strips-portal.example/registration/purchase/android-upgrade";
  public static final String GO_PRO_LATER_URL = "http://mobile.strips-portal.example/registration/purchase/android-cancel";
  public static final String GO_PRO_BASE_URL = " http://www.strips-portal.example/profiles/sign-up/premium";
  public static final String FORGOT_PASSWORD_URL = "http://www.strips-portal.example/profiles/forgot-password";

  /**
   * HTTPS versions of the three URLs above, with the same hosts and paths.
   */
  public static final String GO_PRO_CALLBACK_URL_SECURE = "https://mobile.strips-portal.example/registration/purchase/android-upgrade";
  public static final String GO_PRO_LATER_URL_SECURE = "https://mobile.strips-portal.example/registration/purchase/android-cancel";
  public static final String GO_PRO_BASE_URL_SECURE = " https://www.strips-portal.example/profiles/sign-up/premium";

  public static final String MEDIA_PACKAGE_URL = "http://syndicate-media.example/advertising/our_network?affiliate_code=android";
  public static final String REQUEST_RATE_CARD_URL = "http://syndicate-media.example/advertising/contact";

  /**
   * The codes run consecutively from 1001 to 1019 with no repeats, so a new activity code should
   * take an unused value such as 1020 to keep them distinct.
   */
  public static final int GOCOMICS_ABOUT_ACTIVITY = 1001;
  public static final int GOCOMICS_ABOUT_US_ACTIVITY = 1002;
  public static final int GOCOMICS_ADVERTISING_INFO_ACTIVITY = 1003;
  public static final int GOCOMICS_BLOG_ACTIVITY = 1004;
  public static final int GOCOMICS_DISPLAY_WEB_PAGE_ACTIVITY = 1005;
  public static final int GOCOMICS_FAVORITE_LIST_ACTIVITY = 1006;
  public static final int GOCOMICS_FEATURE_ITEM_ACTIVITY = 1007;
  public static final int GOCOMICS_FEATURE_LIST_ACTIVITY = 1008;
  public static final int GOCOMICS_HELP_ACTIVITY = 1009;
  public static final int GOCOMICS_HOME_ACTIVITY = 1010;
  public static final int GOCOMICS_LOGIN_ACTIVITY = 1011;
  public static final int GOCOMICS_PAGE_LIST_ACTIVITY = 1012;
  public static final int GOCOMICS_PREFERENCES_ACTIVITY = 1013;
  public static final int GOCOMICS_PRIVACY_POLICY_ACTIVITY = 1014;
  public static final int GOCOMICS_PROFILE_ACTIVITY = 1015;
  public static final int GOCOMICS_REGISTER_ACTIVITY = 1016;
  public static final int GOCOMICS_SEARCH_ACTIVITY = 1017;
  public static final int GOCOMICS_SPLASH_ACTIVITY = 1018;
  public static final int GOCOMICS_TERMS_AND_CONDITIONS_ACTIVITY = 1019;
  
  public  final static String GC_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
  public  final static String GC_GOOGLE_ANALYTICS_ID = "YOUR_ANALYTICS_ID";
}
