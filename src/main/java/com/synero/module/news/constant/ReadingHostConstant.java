/*
 * Reads the "News" entry of the host config's "map" once, when the class loads.
 */
package com.synero.module.news.constant;

import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

public class ReadingHostConstant {
    public static String News_Host = ((Map) AppCenter.INSTANCE.HostConfig().get("map")).get("News").toString();
}
