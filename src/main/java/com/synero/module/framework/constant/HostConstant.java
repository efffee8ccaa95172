/*
 * Resolves each server base URL once, when the class is first used, from the "map" entry of
 * AppCenter's host configuration. The fields are plain statics, and HttpService builds its config
 * URL from Api_Host.
 */
package com.synero.module.framework.constant;

import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

public class HostConstant {
    /**
     * The unchecked cast expects "map" to hold a Map whose values print as the host strings.
     */
    @SuppressWarnings("unchecked")
    public static String Api_Host = ((Map<String, Object>) AppCenter.INSTANCE.HostConfig().get("map")).get("Api").toString();
    @SuppressWarnings("unchecked")
    public static String Ads_Host = ((Map<String, Object>) AppCenter.INSTANCE.HostConfig().get("map")).get("Api").toString();
    @SuppressWarnings("unchecked")
    public static String App_Host = ((Map<String, Object>) AppCenter.INSTANCE.HostConfig().get("map")).get("App").toString();
    @SuppressWarnings("unchecked")
    public static String News_Host = ((Map<String, Object>) AppCenter.INSTANCE.HostConfig().get("map")).get("News").toString();
    @SuppressWarnings("unchecked")
    public static String Upload_Host = ((Map<String, Object>) AppCenter.INSTANCE.HostConfig().get("map")).get("Upload").toString();
}
