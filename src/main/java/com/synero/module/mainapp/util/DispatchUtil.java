/*
 * Builds one table that maps each dispatch key to the singleton listener of a feature module, and
 * hands it to Dispatcher in a single call. The key is the route name a request uses to reach a
 * module, and that listener's onDispatch then acts on the rest of the request's parameters.
 * registerDispatch is called from the background thread that MyApplication starts in onCreate.
 */
package com.synero.module.mainapp.util;

import com.synero.module.citycenter.CityCenterDispatch;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.imageviewer.ImageviewerDispatch;
import com.synero.module.mainapp.mainPage.LaunchDispatch;
import com.synero.module.mainapp.mainPage.MainDispatch;
import com.synero.module.news.ReadingDispatch;
import com.synero.module.pay.PayDispatch;
import com.synero.module.payali.PayAliDispatch;
import com.synero.module.paycyber.PayCyberDispatch;
import com.synero.module.payweixin.PayWeiXinDispatch;
import com.synero.module.personal.LoginDispatch;
import com.synero.module.personal.UserDispatch;
import com.synero.module.qrcode.QrcodeDispatch;
import com.synero.module.report.ReportDispatcher;
import com.synero.module.reward.util.RewardDispatcher;
import com.synero.module.saasactivity.ActivityDispatch;
import com.synero.module.shaibar.ShaiBarDispatch;
import com.synero.module.share.ShareDispatch;
import com.synero.module.shareandreport.util.ShareAndReportDispatcher;
import com.synero.module.upush.UPushDispatch;
import com.synero.module.weather.WeatherDispatch;
import com.synero.module.web.WebDispatch;

import java.util.HashMap;

/**
 * 注册Dispatcher
 *
 */

public class DispatchUtil {

    /**
     * Takes no input and returns nothing; its whole effect is the registration at its end.
     */
    public static void registerDispatch() {
        // The map is filled completely before it is registered, so Dispatcher receives every route
        // at once. Keys are exact, case-sensitive strings, and a second put with the same key
        // would silently replace the earlier listener.
        HashMap<String, Dispatcher.OnDispatchListener> dispatch = new HashMap<>();
        dispatch.put("homePage", MainDispatch.INSTANCE);
        //moudle.login
        dispatch.put("login", LoginDispatch.INSTANCE);
        //moudle.user
        dispatch.put("user", UserDispatch.INSTANCE);
        //moudle.weather
        dispatch.put("weather", WeatherDispatch.INSTANCE);
        //moudle.reading => news
        dispatch.put("news", ReadingDispatch.INSTANCE);
        //webview
        dispatch.put("web", WebDispatch.INSTANCE);
        //share
        dispatch.put("share", ShareDispatch.INSTANCE);
        // Share and the combined share-and-report module are separate routes, so a request keyed
        // "share" never reaches ShareAndReportDispatcher.
        dispatch.put("sharereport", ShareAndReportDispatcher.INSTANCE);
        //moudle.imageviewer => imageViewer
        dispatch.put("imageViewer", ImageviewerDispatch.INSTANCE);
        //module.launcher
        dispatch.put("launch", LaunchDispatch.INSTANCE);
        //module.qrcode
        dispatch.put("qrcode", QrcodeDispatch.INSTANCE);
        //module.citycenter
        dispatch.put("citycenter", CityCenterDispatch.INSTANCE);
        //module.pay
        dispatch.put("pay", PayDispatch.INSTANCE);
        // The pay channels have their own keys beside "pay", so each can be dispatched
        // directly.
        dispatch.put("payali", PayAliDispatch.INSTANCE);
        dispatch.put("payweixin", PayWeiXinDispatch.INSTANCE);
        dispatch.put("paycyber", PayCyberDispatch.INSTANCE);
        //upush
        dispatch.put("upush", UPushDispatch.INSTANCE);
        //reward
        dispatch.put("reward", RewardDispatcher.INSTANCE);
        //shaibar
        dispatch.put("41300", ShaiBarDispatch.INSTANCE);
        //activity
        dispatch.put("activity", ActivityDispatch.INSTANCE);
        //report
        dispatch.put("report", ReportDispatcher.INSTANCE);


        // Registration happens last, after all twenty-one entries are in the map.
        Dispatcher.registerDispatch(dispatch);
    }
}
