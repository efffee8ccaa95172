package com.synero.module.personal.constant;

import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

/**
 * Hosts of the personal module, read from AppCenter's "map" when this class first loads: the
 * account endpoints and the about page live on the Api host, the article collects on the News
 * (node) host.
 */
public class PersonalHostConstant {
    @SuppressWarnings("unchecked")
    public static String Personal_Host = ((Map<String, Object>) AppCenter.INSTANCE.HostConfig().get("map")).get("Api").toString();
    @SuppressWarnings("unchecked")
    public static String About_Host = ((Map<String, Object>) AppCenter.INSTANCE.HostConfig().get("map")).get("Api").toString();
    @SuppressWarnings("unchecked")
    public static String Node_Host = ((Map<String, Object>) AppCenter.INSTANCE.HostConfig().get("map")).get("News").toString();
}
