package com.synero.module.library.util;

import com.synero.module.library.base.MyParams;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 通用工具
 */
public class Util {
    /**
     * Two clicks closer than this many ms count as a double click.
     */
    private static final long FAST_CLICK_INTERVAL = 800;
    private static long lastClickTime;

    /**
     * The value of a manifest &lt;meta-data&gt; of the application as text, or null when it is
     * missing.
     */
    public static String getMetaValue(Context context, String metaKey) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            Object value = metaData == null ? null : metaData.get(metaKey);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Whether an app with the given package name is installed.
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when called again within FAST_CLICK_INTERVAL of the previous call. Every call, fast or
     * not, restarts the interval.
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        boolean fast = time - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = time;
        return fast;
    }

    /**
     * The params as "&name=value" pairs for a dispatch url, each value url-encoded (null as "").
     */
    public static String appendParams(MyParams params) {
        StringBuilder sb = new StringBuilder();
        for (java.util.Map.Entry<String, String> e : params.entrySet()) {
            sb.append('&').append(e.getKey()).append('=').append(java.net.URLEncoder.encode(e.getValue() == null ? "" : e.getValue()));
        }
        return sb.toString();
    }
}
