/*
 * Holds the app configuration together with the login tokens. Plain fields keep their loaded
 * values, except the share texts, the config_app values and lat/lng, which setters can replace;
 * those changes exist only in this object's memory. The three token properties have no fields at
 * all. Each get or set opens the SharedPreferences file named appKey plus "_token" and reads or
 * writes one key, so tokens survive restarts and depend on appKey being loaded before the first
 * token call.
 */
package com.synero.module.framework.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.synero.module.framework.PalauApplication;

/**
 * 应用配置，由assets/config.json解析而来（字段名与JSON键相同）。
 * 分享、应用信息可被平台配置(ConfigDataUtil)覆盖，只保存在内存中；
 * access_token、access_token_secret、refresh_token保存在"<appKey>_token"文件中，退出登录时被清除。
 */
public class AppConfigBean {
    /**
     * appKey also names the token preferences file, so changing it switches to a different set of
     * stored tokens.
     */
    private String appKey;
    private String appCode;
    private String cityId;
    private String clientSecretKey;
    private String URLScheme;
    private String downloadDir;
    private String aesKey;
    private String authcodeKey;
    private String weatherId;
    private String weatherCityName;

    private String WXAppId;
    private String WXAppSecret;
    private String QQAppId;
    private String QQAppKey;
    private String SinaAppKey;
    private String SinaAppSecret;
    private String SinaRedirectUrl;

    private String aboutUrl;
    private String aboutTel;
    private String aboutCopyright;

    private String share_app_name;
    private String share_app_title;
    private String share_app_name_weibo;
    private String share_app_desc;
    private String share_app_download_url;

    /**
     * These two have setters but no getters in this class.
     */
    private String config_app_name;
    private String config_app_download_url;

    /**
     * Coordinates come in only through setLat and setLng; this class offers no getters for them.
     */
    private double lat;
    private double lng;

    /**
     * The file name is built from appKey at every call; if appKey is null, string concatenation
     * yields the name "null_token".
     */
    private SharedPreferences tokenPreferences() {
        return PalauApplication.getContext().getSharedPreferences(appKey + "_token", Context.MODE_PRIVATE);
    }

    private void putToken(String key, String value) {
        // commit writes synchronously before returning, and the new value is visible to the next
        // get straight away.
        tokenPreferences().edit().putString(key, value).commit();
    }

    public String getAccessToken() {
        // An unset token reads as the empty string rather than null, so emptiness, not null, marks
        // a missing token.
        return tokenPreferences().getString("access_token", "");
    }

    public void setAccessToken(String accessToken) {
        putToken("access_token", accessToken);
    }

    public String getAccessTokenSecret() {
        return tokenPreferences().getString("access_token_secret", "");
    }

    public void setAccessTokenSecret(String accessTokenSecret) {
        putToken("access_token_secret", accessTokenSecret);
    }

    public String getRefreshToken() {
        return tokenPreferences().getString("refresh_token", "");
    }

    public void setRefreshToken(String refreshToken) {
        putToken("refresh_token", refreshToken);
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppCode() {
        return appCode;
    }

    public String getCityId() {
        return cityId;
    }

    public String getClientSecretKey() {
        return clientSecretKey;
    }

    public String getURLScheme() {
        return URLScheme;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public String getAesKey() {
        return aesKey;
    }

    public String getAuthcodeKey() {
        return authcodeKey;
    }

    public String getWXAppId() {
        return WXAppId;
    }

    /**
     * Unlike the token setters, these only change this object; nothing is written to preferences.
     */
    public void setShare_app_name(String share_app_name) {
        this.share_app_name = share_app_name;
    }

    public void setShare_app_title(String share_app_title) {
        this.share_app_title = share_app_title;
    }

    public void setShare_app_name_weibo(String share_app_name_weibo) {
        this.share_app_name_weibo = share_app_name_weibo;
    }

    public void setShare_app_desc(String share_app_desc) {
        this.share_app_desc = share_app_desc;
    }

    public void setShare_app_download_url(String share_app_download_url) {
        this.share_app_download_url = share_app_download_url;
    }

    public void setConfig_app_name(String config_app_name) {
        this.config_app_name = config_app_name;
    }

    public void setConfig_app_download_url(String config_app_download_url) {
        this.config_app_download_url = config_app_download_url;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getWeatherId() {
        return weatherId;
    }

    public String getWeatherCityName() {
        return weatherCityName;
    }

    public String getAboutUrl() {
        return aboutUrl;
    }

    public String getAboutTel() {
        return aboutTel;
    }

    public String getAboutCopyright() {
        return aboutCopyright;
    }

    public String getShare_app_title() {
        return share_app_title;
    }

    public String getShare_app_name_weibo() {
        return share_app_name_weibo;
    }

    public String getShare_app_desc() {
        return share_app_desc;
    }

    public String getShare_app_download_url() {
        return share_app_download_url;
    }

    public String getWXAppSecret() {
        return WXAppSecret;
    }

    public String getQQAppId() {
        return QQAppId;
    }

    public String getQQAppKey() {
        return QQAppKey;
    }

    public String getSinaAppKey() {
        return SinaAppKey;
    }

    public String getSinaAppSecret() {
        return SinaAppSecret;
    }

    public String getSinaRedirectUrl() {
        return SinaRedirectUrl;
    }
}
