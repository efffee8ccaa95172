/*
 * Bridges the remote config to the rest of the app. getConfigData fetches the config through
 * HttpService, saves it as JSON under the preference key AppConfigData, and copies non-empty app
 * and share strings into AppCenter's app config. The remaining static readers go through
 * AppConfigCenter.INSTANCE.getConfig(), so they reflect the last stored config. Each reader
 * catches any exception and returns a fixed fallback instead.
 */
package com.synero.module.framework.config.util;

import android.text.TextUtils;
import android.util.Log;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.config.bean.ConfigAppBean;
import com.synero.module.framework.config.bean.ConfigIndexBean;
import com.synero.module.framework.config.bean.ConfigMainBean;
import com.synero.module.framework.config.bean.ConfigShareBean;
import com.synero.module.framework.config.http.HttpService;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;

/**
 * 获取平台配置相关信息
 */
public class ConfigDataUtil {

    /**
     * Runs asynchronously and returns nothing; its results land in preferences and AppCenter. A
     * failed fetch is only logged, leaving the previously stored config in place.
     */
    public static void getConfigData(final String TAG) {
        HttpService.getConfig(TAG, new CallBack<ConfigMainBean>() {
            @Override
            public void onSuccess(ConfigMainBean configMainBean) {
                String jsonString = "";

                try {
                    // If serialization throws, nothing is stored and the old preference value
                    // remains, yet the AppCenter copy below still runs.
                    jsonString = JSONUtils.toJson(configMainBean);

                    // AppConfigCenter reads the stored copy again on its next getConfig call.
                    PreferenceUtil.putString(PalauApplication.getContext(), "AppConfigData", jsonString);

                    Log.d(TAG, "getConfigData: onSuccess = " + jsonString);
                } catch (Exception e) {
                    Log.d(TAG, "getConfigData: " + e.getMessage());
                }

                // Only non-empty strings overwrite AppCenter values, so a blank field in the
                // response keeps whatever value was set before.
                if (configMainBean != null) {

                    if (configMainBean.getApp() != null) {
                        ConfigAppBean appBean = configMainBean.getApp();

                        if (!TextUtils.isEmpty(appBean.getName())) {
                            AppCenter.INSTANCE.appConfig().setConfig_app_name(appBean.getName());
                        }

                        if (!TextUtils.isEmpty(appBean.getDownload_url())) {
                            AppCenter.INSTANCE.appConfig().setConfig_app_download_url(appBean.getDownload_url());
                        }
                    }

                    if (configMainBean.getShare() != null) {
                        ConfigShareBean shareBean = configMainBean.getShare();

                        if (!TextUtils.isEmpty(shareBean.getApp_name())) {
                            AppCenter.INSTANCE.appConfig().setShare_app_name(shareBean.getApp_name());
                        }
                        if (!TextUtils.isEmpty(shareBean.getApp_title())) {
                            AppCenter.INSTANCE.appConfig().setShare_app_title(shareBean.getApp_title());
                        }
                        if (!TextUtils.isEmpty(shareBean.getApp_name_weibo())) {
                            AppCenter.INSTANCE.appConfig().setShare_app_name_weibo(shareBean.getApp_name_weibo());
                        }
                        if (!TextUtils.isEmpty(shareBean.getApp_desc())) {
                            AppCenter.INSTANCE.appConfig().setShare_app_desc(shareBean.getApp_desc());
                        }
                        if (!TextUtils.isEmpty(shareBean.getApp_download_url())) {
                            AppCenter.INSTANCE.appConfig().setShare_app_download_url(shareBean.getApp_download_url());
                        }
                    }
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                Log.d(TAG, "getConfigData: " + errorMsg.code + "   " + errorMsg.msg);
            }
        });
    }

    //获取卡片标签位置
    public static String getCardTagLocation() {
        // Returns the position only when show_tags is exactly "1"; for example, show_tags "0" or
        // null gives "0" whatever tag_position holds.
        String showLocation = "0";

        try {
            String isShowTag = AppConfigCenter.INSTANCE.getConfig().getKapian_config().getShow_tags();

            if ("1".equals(isShowTag)) {
                // The position string is returned as stored, so a null tag_position yields null.
                showLocation = AppConfigCenter.INSTANCE.getConfig().getKapian_config().getTag_position();
            }
        } catch (Exception e) {
            showLocation = "0";
            Log.d("ViewHolder", "Exception: " + e.getMessage());
        }

        return showLocation;
    }

    //获取卡片标题是否显示-默认不显示
    public static boolean getIsShowCardTitle() {
        // Only the exact string "1" turns the title on; any other value, null, or a thrown
        // exception leaves it off.
        boolean showCardTitle = false;

        try {
            String isShowTag = AppConfigCenter.INSTANCE.getConfig().getKapian_config().getShow_title();

            if ("1".equals(isShowTag)) {
                showCardTitle = true;
            }
        } catch (Exception e) {
            showCardTitle = false;
            Log.d("ViewHolder", "Exception: " + e.getMessage());
        }

        return showCardTitle;
    }

    //获取分类默认PID
    public static String getCategoryPid() {
        String pid;
        try {
            // The stored value is returned as is, including null; "1" is used only when reading
            // throws.
            pid = AppConfigCenter.INSTANCE.getConfig().getCategory_config().getDefault_category();
        } catch (Exception e) {
            pid = "1";
            Log.d("CategoryDefaultPid", "Exception: " + e.getMessage());
        }

        return pid;
    }

    //获取首页底部TAB
    public static ConfigIndexBean getMainTabIndex() {
        ConfigIndexBean bean;

        try {
            // Returns the section object held in AppConfigCenter's cached config, so changes a
            // caller makes to it show up in later reads until the stored JSON changes.
            bean = AppConfigCenter.INSTANCE.getConfig().getIndex_config();
        } catch (Exception e) {
            bean = new ConfigIndexBean();
            Log.d("ConfigIndexBean", "Exception: " + e.getMessage());
        }

        return bean;
    }

    //主播秀服务器地址
    public static String getZhuBoXiuHOST() {
        String bean;

        try {
            // When reading throws, the empty string is returned as the host.
            bean = AppConfigCenter.INSTANCE.getConfig().getZhuboxiu_config().getZhuboxiu_host();
        } catch (Exception e) {
            bean = "";
            Log.d("getZhuBoXiuHOST", "Exception: " + e.getMessage());
        }

        return bean;
    }

    //主播秀服务器端口
    public static int getZhuBoXiuPORT() {
        int bean = 0;

        try {
            String beanString = AppConfigCenter.INSTANCE.getConfig().getZhuboxiu_config().getZhuboxiu_port();
            // Empty text leaves the port at 0. Non-numeric text makes Integer.valueOf throw, which
            // is caught and also gives 0; for example, "8080" gives 8080 and "abc" gives 0.
            if (!TextUtils.isEmpty(beanString)){
                bean = Integer.valueOf(beanString);
            }
        } catch (Exception e) {
            bean = 0;
            Log.d("getZhuBoXiuPORT", "Exception: " + e.getMessage());
        }

        return bean;
    }

    //下载 地址
    public static String getDownLoadUrl() {
        // This is the same share download URL that getConfigData copies into AppCenter; when
        // reading throws, the empty string is kept.
        String bean = "";

        try {
            bean = AppConfigCenter.INSTANCE.getConfig().getShare().getApp_download_url();
        } catch (Exception e) {
        }

        return bean;
    }
}
