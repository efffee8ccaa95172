/*
 * Looks up the platform dimension status_bar_height by name; a resource id of zero means it was
 * not found.
 */
package com.synero.module.statusbar.util;

import android.content.Context;

public class StatusBarUtil {

    /**
     * 系统状态栏高度（px），取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
