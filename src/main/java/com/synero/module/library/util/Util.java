package com.synero.module.library.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import java.util.Map;
import com.synero.module.library.base.MyParams;
import android.net.Uri;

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
     * 11 位手机号（1 开头）
     */
    public static boolean isMobileValid(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    public static boolean isEmailValid(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /**
     * 登录密码: 6-16 characters with at least one digit and one letter.
     */
    public static boolean isPassword(String password) {
        return password != null && password.matches("(?=.*\\d)(?=.*[A-Za-z]).{6,16}");
    }

    /**
     * 支付密码: 8-16 characters with at least one digit and one letter.
     */
    public static boolean isPayPassword(String password) {
        return password != null && password.matches("(?=.*\\d)(?=.*[A-Za-z]).{8,16}");
    }

    /**
     * "&name=value" for each parameter, values URL-encoded, to append after "?act=...".
     */
    public static String appendParams(MyParams params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append('&').append(e.getKey()).append('=').append(Uri.encode(e.getValue() == null ? "" : e.getValue()));
        }
        return sb.toString();
    }
}
