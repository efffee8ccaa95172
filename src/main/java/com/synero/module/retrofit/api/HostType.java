/*
 * Integer host codes that ApiConstants.getHost turns into base addresses; TYPE_COUNT equals the
 * four codes' count.
 */
package com.synero.module.retrofit.api;

public class HostType {
    public static final int TYPE_API = 1;  //接口
    public static final int TYPE_APP = 2;  //静态资源
    public static final int TYPE_UPLOAD = 3; //上传
    public static final int TYPE_NEWS=4;//文章新闻
    public static final int TYPE_COUNT = 4;
}
