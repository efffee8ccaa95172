/*
 * Sends each analytics event to both StatService and MobclickAgent, using the same event ID built
 * as appid_type_eventID and entityName as the label.
 */
package com.synero.module.framework.utils;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.synero.module.framework.PalauApplication;

/**
 * 百度及友盟统计
 */
public class StatisticsUtils {
    public static void logEvent(String appid, String type, String eventID, String entityID, String entityName, int tabIndex, String context) {
        Context ctx = PalauApplication.getContext();
        StatService.onEvent(ctx, appid + "_" + type + "_" + eventID, entityName);
        MobclickAgent.onEvent(ctx, appid + "_" + type + "_" + eventID, entityName);
    }

    /**
     * Fixes the type to "click", so eventID "buy" under appid "a1" is reported as a1_click_buy.
     */
    public static void logClickEvent(String appid, String eventID, String entityID, String entityName, int tabIndex, String context) {
        logEvent(appid, "click", eventID, entityID, entityName, tabIndex, context);
    }
}
