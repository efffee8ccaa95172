/*
 * Opens a WeChat mini program through the WeChat open SDK, using the app id from the AppCenter
 * configuration. It first checks that WeChat is installed and that its supported API level reaches
 * the mini-program minimum, and shows a short toast when either check fails.
 */
package com.synero.module.framework.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Description: 微信工具类
 */

public class WXUtil {

    /**
     * 支持打开小程序的最低版本
     */
    public static final int LAUNCH_MINIPROGRAM_SUPPORTED_SDK_667 = 620823808;

    /**
     * 直接跳转到小程序原始id的微信小程序
     */
    public static void goToWXLaunchMiniProgram(Context context, String MiniProgramId, String MiniProgramPath) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppCenter.INSTANCE.appConfig().getWXAppId());
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
        } else if (api.getWXAppSupportAPI() < LAUNCH_MINIPROGRAM_SUPPORTED_SDK_667) {
            Toast.makeText(context, "请您升级到最新的微信版本，当前版本不支持打开小程序", Toast.LENGTH_SHORT).show();
        } else {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = MiniProgramId; // 填小程序原始id
            // With an empty path, req.path is left unset and no page path is sent.
            if (!TextUtils.isEmpty(MiniProgramPath)) {
                req.path = MiniProgramPath;
            }
            /*可选打开 开发版，体验版和正式版*/
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            api.sendReq(req);
        }
    }
}
