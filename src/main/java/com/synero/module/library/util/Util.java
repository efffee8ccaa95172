package com.synero.module.library.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import java.util.Map;
import com.synero.module.library.base.MyParams;
import android.net.Uri;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;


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
     * 收起软键盘
     */
    public static void hideInputMethod(Context context, IBinder token) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(token, 0);
        }
    }

    /**
     * 切换软键盘的显示
     */
    public static void toggleInputMethod(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 参数拼成"&k=v&..."（值经URL编码），接在已有查询串之后
     */
    public static String appendParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append('&').append(e.getKey()).append('=').append(Uri.encode(e.getValue() == null ? "" : e.getValue()));
        }
        return sb.toString();
    }
}
