/*
 * Holds mutable static settings that screens read and overwrite at run time; the tests set several
 * of them again before every launch.
 */
package com.synolix.xciptv.util;

// Settings that the app's screens share and set.
public class Config {

    public static String CONTENT_TYPE = "TV";
    public static String CAT_NAME = "";
    public static String SHARED_PREFS_NAME = "iptv_prefs";
    /**
     * Id of the accounts row in use; the tests always store account 1.
     */
    public static int CURRENT_ACCOUNT = 1;
    public static int VIDEO_RESIZE_MODE = 0;
    public static String USER_AGENT = "IPTV Player";
    public static String APP_NAME = "IPTV";
    public static String PLAYER_TYPE = "EXO";
    public static String MESSAGES_HIDDEN = "no";
    public static String PARENTAL_LOCK = "locked";
    // The panel's base URL, ending in "/".
    public static String BASE_URL = "http://localhost/";
}
