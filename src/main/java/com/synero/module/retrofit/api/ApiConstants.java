/*
 * Holds the four base addresses, read from HostConstant once when the class loads, and picks one
 * by HostType code.
 */
package com.synero.module.retrofit.api;

import com.synero.module.framework.constant.HostConstant;

/**
 * @Description 基础地址类 从属HostConstant
 */
public class ApiConstants {
    public static final String API_HOST = HostConstant.Api_Host;    //接口域名
    public static final String APP_HOST = HostConstant.App_Host;  //静态域名
    public static final String UPLOAD_HOST = HostConstant.Upload_Host;//上传域名
    public static final String NEWS_HOST = HostConstant.News_Host;

    /**
     * A code with no case, such as 0 or 7, falls back to API_HOST instead of failing, so an
     * unknown host type quietly calls the API host.
     */
    public static String getHost(int hostType) {
        String host;
        switch (hostType) {
            case HostType.TYPE_API:
                host = API_HOST;
                break;
            case HostType.TYPE_APP:
                host = APP_HOST;
                break;
            case HostType.TYPE_UPLOAD:
                host = UPLOAD_HOST;
                break;
            case HostType.TYPE_NEWS:
                host = NEWS_HOST;
                break;
            default:
                host = API_HOST;
                break;
        }
        return host;
    }
}
