package com.synero.module.personpage.constant;

import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

/**
 * Hosts of the personal-centre page, read from AppCenter's "map" when this class first loads: the
 * profile on the Api host, the wenba (ask) pages on the App host.
 */
public class PersonPageHostConstant {
    @SuppressWarnings("unchecked")
    public static String Personal_Host = ((Map<String, Object>) AppCenter.INSTANCE.HostConfig().get("map")).get("Api").toString();
    @SuppressWarnings("unchecked")
    public static String WenBa_Host = ((Map<String, Object>) AppCenter.INSTANCE.HostConfig().get("map")).get("App").toString();
}
