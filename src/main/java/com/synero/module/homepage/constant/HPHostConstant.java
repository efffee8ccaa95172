/*
 * Reads the home-page host once, at class load, from the host config map.
 */
package com.synero.module.homepage.constant;

import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

public class HPHostConstant {

    public static String HomePage_Host = ((Map)AppCenter.INSTANCE.HostConfig().get("map")).get("HomePage").toString();
}
