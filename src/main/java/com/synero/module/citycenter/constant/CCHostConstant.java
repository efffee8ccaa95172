/*
 * Both fields receive HostConstant.Api_Host once, when this class initializes; a later change to
 * Api_Host does not reach them unless they are reassigned.
 */
package com.synero.module.citycenter.constant;

import com.synero.module.framework.constant.HostConstant;

/**
 * 城市服务和天气接口的主机：与Api主机相同
 */
public class CCHostConstant {
    public static String CityCenter_Host = HostConstant.Api_Host;
    public static String Weather_Host = HostConstant.Api_Host;
}
