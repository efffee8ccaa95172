/*
 * Resets four stored preference flags and then closes every activity tracked by
 * ActivityTaskManager, so the next run starts with the no-Wi-Fi player tip on and the three ad
 * flags off.
 */
package com.synero.module.mainapp.util;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.app.ActivityTaskManager;

public class ExitAppUtil {

    public static void exitApp() {
        PreferenceUtil.putBoolean(PalauApplication.getContext(), "needPlayerNoWifi_tip", true);
        PreferenceUtil.putBoolean(PalauApplication.getContext(), "news_comment_ad", false);
        PreferenceUtil.putBoolean(PalauApplication.getContext(), "news_collect_ad", false);
        PreferenceUtil.putBoolean(PalauApplication.getContext(), "balance_ad", false);

        ActivityTaskManager.getInstance().closeAllActivity();
    }
}
