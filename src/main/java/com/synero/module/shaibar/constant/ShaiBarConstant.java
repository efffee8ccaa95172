/*
 * Module-wide settings that are read at use time: three host fields copy the same App_Host when
 * the class loads, and one flag picks the home layout.
 */
package com.synero.module.shaibar.constant;

import com.synero.module.framework.constant.HostConstant;

/**
 * 晒吧的接口地址和首页样式
 */
public class ShaiBarConstant {
    /**
     * 晒吧、问吧和礼物（积分）接口都在App_Host
     */
    public static String shaibar_host = HostConstant.App_Host;
    /**
     * Non-final, so this host can be repointed apart from the other two.
     */
    public static String shaibar_asking_host = HostConstant.App_Host;
    public static String SHAIBAR_CREDIT_HOST = HostConstant.App_Host;
    /**
     * true：首页带问吧（ShaiBarAndbbsMainFragment）；false：首页带圈子分类（ShaiBarNobbsMainFragment）
     */
    public static boolean showAsking_item = false;
}
