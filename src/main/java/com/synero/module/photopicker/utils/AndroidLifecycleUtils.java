/*
 * Decides whether an image load may start for a fragment, context or activity. It returns false
 * only when the backing activity is finishing or, from API 17 on, destroyed. The fragment and
 * context overloads reduce to the activity check. A null argument, or a context that is not an
 * Activity, yields true.
 */
package com.synero.module.photopicker.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class AndroidLifecycleUtils {

    public static boolean canLoadImage(Fragment fragment) {
        if (fragment == null) {
            return true;
        }

        FragmentActivity activity = fragment.getActivity();

        return canLoadImage(activity);
    }

    public static boolean canLoadImage(Context context) {
        if (context == null) {
            return true;
        }

        if (!(context instanceof Activity)) {
            return true;
        }

        Activity activity = (Activity) context;
        return canLoadImage(activity);
    }

    public static boolean canLoadImage(Activity activity) {
        if (activity == null) {
            return true;
        }

        // isDestroyed exists only from API 17, so the version test must come first and
        // short-circuit it.
        boolean destroyed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
        if (destroyed || activity.isFinishing()) {
            return false;
        }

        return true;
    }
}
