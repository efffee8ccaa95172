/*
 * Serves as the app's Application subclass: it installs MultiDex, keeps a static reference to
 * itself, and in onCreate sets up the map, sharing, push, analytics, image cache and video player
 * libraries on the main thread. Social share keys and the WeChat app id come from AppCenter's app
 * config. Route registration, WeChat registration and the config download then run on a separate
 * thread, so they finish some time after onCreate returns.
 */
package com.synero.module.mainapp.util;

import android.content.Context;
import android.support.multidex.MultiDex;

import cn.jzvd.CustomMediaPlayer.JZMediaIjkplayer;
import cn.jzvd.JZVideoPlayer;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mobstat.StatService;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.util.BaiduMapUtil;
import com.synero.module.library.util.FileUtil;
import com.synero.module.library.util.Util;
import com.synero.module.upush.UPushInitUtil;

public class MyApplication extends PalauApplication {

    private Context mContext = null;
    private IWXAPI api = null;
    private final static String TAG = MyApplication.class.getName();
    /**
     * Wall-clock time in milliseconds at which onCreate began; 0 until then.
     */
    public static long time = 0;
    /**
     * Returns the instance stored by onCreate, or null if called before onCreate has run.
     */
    public static synchronized MyApplication getInstance() {
        return mApp;
    }

    private static MyApplication mApp;
    /**
     * 获取全局上下文
     */
    public static Context getContext() {
        return mApp;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that the code that follows can load
        // classes from secondary dex files.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        time = System.currentTimeMillis();

        this.mContext = this;
        // Set before any library setup, so the getContext() passed to UPushInitUtil below is
        // already non-null.
        mApp = this;

        // 在使用图 SDK 前需要初始化 SDK
        SDKInitializer.initialize(this.getApplicationContext());
        new BaiduMapUtil(mContext).getLocationClient();

        UMShareAPI.get(this);

        //打开友盟log统计调试
        Config.DEBUG = true;

        //微信 appid appsecret
        PlatformConfig.setWeixin(AppCenter.INSTANCE.appConfig().getWXAppId(),
                AppCenter.INSTANCE.appConfig().getWXAppSecret());
        //新浪微博 appkey appsecret
        PlatformConfig.setSinaWeibo(AppCenter.INSTANCE.appConfig().getSinaAppKey(),
                AppCenter.INSTANCE.appConfig().getSinaAppSecret(),
                AppCenter.INSTANCE.appConfig().getSinaRedirectUrl());
        // QQ和Qzone appid appkey
        PlatformConfig.setQQZone(AppCenter.INSTANCE.appConfig().getQQAppId(),
                AppCenter.INSTANCE.appConfig().getQQAppKey());

        // 友盟push
        UPushInitUtil.init(getContext());
        // 初始化百度统计API
        StatService.start(mContext);
        // 初始化友盟统计
        String screct_key = Util.getMetaValue(this,"UMENG_MESSAGE_SECRET");
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE , screct_key);
        UMConfigure.setEncryptEnabled(true);

        FileUtil.initImageCache(mContext);
        JZVideoPlayer.setMediaInterface(new JZMediaIjkplayer());

        // Nothing waits for this thread, so the route table from DispatchUtil and the api field
        // are filled in only after it runs.
        new Thread() {
            @Override
            public void run() {
                DispatchUtil.registerDispatch();

                registerToWx();

                ConfigDataUtil.getConfigData(TAG);
            }
        }.start();
    }


    private void registerToWx() {
        // Assigns api on the background thread; the final true asks the WeChat SDK to check the
        // app's signature.
        api = WXAPIFactory.createWXAPI(this, AppCenter.INSTANCE.appConfig().getWXAppId(), true);
        api.registerApp(AppCenter.INSTANCE.appConfig().getWXAppId());

    }

}
