/*
 * Holds process-wide static values: the current login type and its fixed codes, string keys for
 * location data, the latest coordinates, directory paths and push identifiers. Most fields are
 * public and non-final, so any caller can overwrite them and every reader sees the change at once.
 */
package com.synero.module.library.app;

public class Constant {

    // 登录方式
    public static int loginType;// 目前登录方式
    /**
     * The codes are not consecutive, so compare against these constants rather than ranges. The
     * unset loginType field is 0, which reads as LOGIN_TYPE_DEFAULT, not as this value.
     */
    public static final int LOGIN_TYPE_NO_HISTORY = -1;
    public static final int LOGIN_TYPE_DEFAULT = 0; // 默认方式
    public static final int LOGIN_TYPE_SINA = 1; // 新浪登录
    public static final int LOGIN_TYPE_TENCENT = 2; // 腾讯登录
    public static final int LOGIN_TYPE_RENREN = 3; // 人人登录
    public static final int LOGIN_TYPE_WEIXIN = 6; // 微信登录
    public static final int LOGIN_TYPE_QQ = 7; // qq登录
    public static final int LOGIN_TYPE_EMAIL = 11; // 邮箱登录
    public static String LOCATION_CITY_KEY = "location_city";
    public static String LOCATION_CITY_KEY_CODE = "location_citycode";
    public static String LOCATION_ADDRESS_KEY = "location_address";
    public static String LOCATION_province_KEY = "LOCATION_province_KEY";
    public static String LOCATION_city_KEY = "LOCATION_city_KEY";
    public static String LOCATION_district_KEY = "LOCATION_district_KEY";

    /**
     * These boxed values start at 0.0, not null, so a null check cannot tell an unset position
     * from a real one.
     */
    public static Double lng = 0.0;
    public static Double lat = 0.0;

    public static Double lng_gcj02 = 0.0;
    public static Double lat_gcj02 = 0.0;

    public static Double native_lng = 0.0;
    public static Double native_lat = 0.0;

    /**
     * Empty until assigned, so a path built from these before then is relative.
     */
    public static String IMAGE_CACHE_DIR = "";
    public static String DOWNLOAD_DIR = "";
    public static String PLAYER_DIR = "";
    public static String AUDIO_DIR = "";
    public static String deviceToken = "";
    public static String push_channel = "";

    public static int Style_Information_Flow = 2;


}
