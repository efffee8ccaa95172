package com.synero.module.framework.config.util;

import android.text.TextUtils;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.config.bean.ConfigMainBean;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;

/**
 * 平台配置项
 */
public enum AppConfigCenter {
    INSTANCE;

    AppConfigCenter() {
        getConfig();
    }

    private static final String TAG = "AppConfigCenter";
    private ConfigMainBean mConfig;

    public ConfigMainBean getConfig() {
        String json = PreferenceUtil.getString(PalauApplication.getContext(), "AppConfigData");

        // Stored JSON is read only while mConfig is null. The fallback below makes it non-null, so
        // a config saved later applies only in a new process.
        if (mConfig == null && !TextUtils.isEmpty(json)) {
            mConfig = JSONUtils.fromJson(json, ConfigMainBean.class);
        }

        mConfig = mConfig != null ? mConfig : new ConfigMainBean();

        return mConfig;
    }
}
