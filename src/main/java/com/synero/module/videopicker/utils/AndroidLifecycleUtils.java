package com.synero.module.videopicker.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Generally Android Lifecycle  utils, such as we can use those methods to check whether the
 * Activity, Fragment is available
 */

public class AndroidLifecycleUtils {

    /**
     * Returns {@code true} if the Fragment is available (be used to load Glide image).
     */
    public static boolean canLoadImage(Fragment fragment) {
        // A null fragment counts as loadable; only a known finishing or destroyed activity returns
        // false.
        if (fragment == null) {
            return true;
        }

        FragmentActivity fragmentActivity = fragment.getActivity();
        return canLoadImage(fragmentActivity);
    }

    /**
     * Returns {@code true} if the Context is available (be used to load Glide image).
     */
    public static boolean canLoadImage(Context context) {
        // Non-activity contexts, such as the application context, always count as loadable.
        if (context == null || !(context instanceof Activity)) {
            return true;
        }

        Activity activity = (Activity) context;
        return canLoadImage(activity);
    }

    /**
     * Returns {@code true} if the activity is available (be used to load Glide image).
     */
    public static boolean canLoadImage(Activity activity) {
        if (activity == null) {
            return true;
        }

        // isDestroyed exists only from API 17; on older devices only isFinishing is checked.
        boolean destroyed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();

        return !destroyed && !activity.isFinishing();
    }
}
