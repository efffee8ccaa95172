/*
 * Holds app-wide package details and the JSON configurations read from assets, as an enum
 * singleton. The constructor runs on the first use of INSTANCE and needs PalauApplication's
 * context to be ready. It loads config.json, the host config and scaleconfig.json through the lazy
 * accessors, each of which caches its result and falls back to an empty object. The "map" entries
 * of the config and the host config are resolved as aliases to other top-level keys, and
 * getHostConfigFromKey reads the resolved host map.
 */
package com.synero.module.framework.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.bean.AppConfigBean;
import com.synero.module.library.util.Util;

import java.util.HashMap;
import java.util.Map;

public enum AppCenter {
    INSTANCE;
    private static final String TAG = AppCenter.class.getSimpleName();
    private Context mContext;
    private AppConfigBean mConfig;
    private PackageInfo info;
    private HashMap<String, Object> mConfigMap;
    private HashMap<String, Object> hostConfig;
    private HashMap<String, Object> scaleConfig;
    private HashMap<String, Object> hostConfigRN;

    AppCenter() {
        mContext = PalauApplication.getContext();
        try {
            // If the package lookup fails, info stays null, and appName, appVersionName and
            // appBuild return "" or 0.
            info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appConfig();
        HostConfig();
        appConfigMap();
        scaleConfig();
    }

    public String appkey() {
        return appConfig().getAppKey();
    }

    /**
     * 获取软件名称
     */
    public String appName() {
        String appName = "";
        if (info != null) {
            appName = info.applicationInfo.loadLabel(mContext.getPackageManager())
                    .toString();
        }
        return appName;
    }

    /**
     * 获取版本名
     *
     * @return 版本名
     */
    public String appVersionName() {
        String appVersionName = "";
        if (info != null) {
            appVersionName = info.versionName;
        }
        return appVersionName;
    }

    /**
     * 获取版本号
     *
     * @return 版本号
     */
    public int appBuild() {
        int appBuild = 0;
        if (info != null) {
            appBuild = info.versionCode;
        }
        return appBuild;
    }

    public String runtimeVersion() {
        // A fixed value, sent as the Palau token of the user agent.
        return "1.1";
    }

    public String URLScheme() {
        return appConfig().getURLScheme();
    }

    public String packageName() {
        String packageName = mContext.getPackageName();
        return packageName;
    }

    public AppConfigBean appConfig() {
        if (mConfig == null) {
            String _asset_config = FileUtils.readAssetFile("config.json");
            mConfig = JSONUtils.fromJson(_asset_config, AppConfigBean.class);
        }
        // An unreadable or missing config.json yields an empty bean, so callers always get a
        // non-null object.
        mConfig = mConfig != null ? mConfig : new AppConfigBean();
        return mConfig;
    }


    public HashMap<String, Object> appConfigMap() {
        if (mConfigMap == null) {
            mConfigMap = new HashMap<>();
            String _map = "map";
            String configMap = FileUtils.readAssetFile("config.json");
            mConfigMap = (HashMap<String, Object>) JSONUtils.fromJson(configMap, new TypeToken<HashMap<String, Object>>() {
            }.getType());
            if (mConfigMap.get(_map) != null) {
                Map<String, Object> _mapchild = (Map<String, Object>) mConfigMap.get(_map);
                for (Map.Entry<String, Object> entry : _mapchild.entrySet()) {
                    if (entry.getValue() != null) {
                        // Each value in "map" names another top-level key and is replaced by that
                        // key's value. With "map": {"home": "homeConfig"}, map.home becomes the
                        // homeConfig object, or null if no such key exists.
                        entry.setValue(mConfigMap.get(entry.getValue()));
                    }
                }
                mConfigMap.put(_map, _mapchild);
            }
        }
        mConfigMap = mConfigMap == null ? new HashMap<String, Object>() : mConfigMap;
        return mConfigMap;
    }

    public HashMap<String, Object> HostConfig() {
        if (hostConfig == null) {
            hostConfig = new HashMap<>();
            String _map = "map";

            String hostconfig_json = Util.getMetaValue(PalauApplication.getContext(), "hostconfig");
            // The asset name comes from Util.getMetaValue for "hostconfig", defaulting to
            // hostconfig.json when that value is empty.
            hostconfig_json = TextUtils.isEmpty(hostconfig_json) ? "hostconfig.json" : hostconfig_json;

            String _configMap = FileUtils.readAssetFile(hostconfig_json);
            hostConfig = (HashMap<String, Object>) JSONUtils.fromJson(_configMap, new TypeToken<HashMap<String, Object>>() {
            }.getType());
            if (hostConfig.get(_map) != null) {
                Map<String, Object> _mapChild = (Map<String, Object>) hostConfig.get(_map);
                for (Map.Entry<String, Object> entry : _mapChild.entrySet()) {
                    // Values must be strings here because of the cast. One starting with http is
                    // kept as a literal host; any other is replaced by the top-level value it
                    // names.
                    if (entry.getValue() != null && !((String) entry.getValue()).startsWith("http")) {
                        entry.setValue(hostConfig.get(entry.getValue()));
                    }
                }
                hostConfig.put(_map, _mapChild);
            }
        }
        hostConfig = hostConfig == null ? new HashMap<String, Object>() : hostConfig;
        return hostConfig;
    }

    public HashMap<String, Object> HostConfigForRN() {
        if (hostConfigRN == null) {
            hostConfigRN = new HashMap<>();
            // Reads the same asset as HostConfig but leaves "map" unresolved, in its own cache,
            // and the constructor does not preload it.
            String hostconfig_json = Util.getMetaValue(PalauApplication.getContext(), "hostconfig");
            hostconfig_json = TextUtils.isEmpty(hostconfig_json) ? "hostconfig.json" : hostconfig_json;
            String _configMap = FileUtils.readAssetFile(hostconfig_json);
            hostConfigRN = (HashMap<String, Object>) JSONUtils.fromJson(_configMap, new TypeToken<HashMap<String, Object>>() {
            }.getType());
        }
        hostConfigRN = hostConfigRN == null ? new HashMap<String, Object>() : hostConfigRN;
        return hostConfigRN;
    }

    public HashMap<String, Object> scaleConfig() {
        if (scaleConfig == null) {
            scaleConfig = new HashMap<>();
            String scaleStr = FileUtils.readAssetFile("scaleconfig.json");
            // An empty or missing scaleconfig.json leaves an empty map.
            if (!TextUtils.isEmpty(scaleStr)) {
                scaleConfig = (HashMap<String, Object>) JSONUtils.fromJson(scaleStr, new TypeToken<HashMap<String, Object>>() {
                }.getType());
            }
        }
        scaleConfig = scaleConfig == null ? new HashMap<String, Object>() : scaleConfig;
        return scaleConfig;
    }

    /**
     * 按key取host，key没有配置时退回到Api的host
     */
    public String getHostConfigFromKey(String key) {
        String url = "";
        // Relies on the host config loaded by the constructor having a "map" object. A key with a
        // non-empty value wins; otherwise the Api entry is used, and with neither the result is
        // "". Asking for an unset key therefore returns the Api host.
        if (((Map<String, Object>) hostConfig.get("map")).get(key) != null && !TextUtils.isEmpty(((Map<String, Object>) hostConfig.get("map")).get(key).toString())) {
            url = ((Map<String, Object>) hostConfig.get("map")).get(key).toString();
        } else if (((Map<String, Object>) hostConfig.get("map")).get("Api") != null && !TextUtils.isEmpty(((Map<String, Object>) hostConfig.get("map")).get("Api").toString())) {
            url = ((Map<String, Object>) hostConfig.get("map")).get("Api").toString();
        }
        return url;
    }
}
