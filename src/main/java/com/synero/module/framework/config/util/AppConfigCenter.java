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
    private String mConfigJson;

    public ConfigMainBean getConfig() {
        String json = PreferenceUtil.getString(PalauApplication.getContext(), "AppConfigData");

        // Stored JSON is parsed again whenever it differs from the last parsed value, so
        // a config saved later applies without a new process.
        if (!TextUtils.isEmpty(json) && (mConfig == null || !json.equals(mConfigJson))) {
            mConfig = JSONUtils.fromJson(json, ConfigMainBean.class);
            mConfigJson = json;
        }

        mConfig = mConfig != null ? mConfig : new ConfigMainBean();

        return mConfig;
    }
}
