/*
 * Tells whether a service with the given fully qualified class name is among those the system
 * reports as running.
 */
package com.synero.module.upush;

import android.app.ActivityManager;
import android.content.Context;

public class Helper {

    /**
     * 判断服务是否在运行
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry; from API 26 getRunningServices returns only the
        // caller's own services.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
