/*
 * Copies Api_Host once when the class loads; it is non-final, so it can be repointed on its own.
 */
package com.synero.module.weather.constant;

import com.synero.module.framework.constant.HostConstant;

/**
 * 天气接口的主机：与Api主机相同
 */
public class WeatherHostConstant {
    public static String Weather_Host = HostConstant.Api_Host;
}
