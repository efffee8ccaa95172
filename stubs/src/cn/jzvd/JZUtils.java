// Stand-in for JiaoZiVideoPlayer's cn.jzvd.JZUtils: unit and time helpers, the activity behind a
// context and the saved play positions (per url, in shared preferences).
package cn.jzvd;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import java.util.Locale;

public class JZUtils {

    private static final String PROGRESS_PREFS = "JZVD_PROGRESS";

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** "mm:ss", or "h:mm:ss" from an hour on. */
    public static String stringForTime(long timeMs) {
        long seconds = Math.max(0, timeMs) / 1000;
        long hours = seconds / 3600;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60 % 60, seconds % 60);
    }

    /** The activity a view's context belongs to, or null. */
    public static Activity scanForActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return context instanceof ContextWrapper ? scanForActivity(((ContextWrapper) context).getBaseContext()) : null;
    }

    private static SharedPreferences progressPrefs(Context context) {
        return context.getSharedPreferences(PROGRESS_PREFS, Context.MODE_PRIVATE);
    }

    public static void saveProgress(Context context, String url, long progress) {
        progressPrefs(context).edit().putLong(url, progress).apply();
    }

    public static long getSavedProgress(Context context, String url) {
        return progressPrefs(context).getLong(url, 0);
    }

    /** Forgets the position saved for the url, or every saved position when the url is null. */
    public static void clearSavedProgress(Context context, String url) {
        if (url == null) {
            progressPrefs(context).edit().clear().apply();
        } else {
            progressPrefs(context).edit().remove(url).apply();
        }
    }
}
