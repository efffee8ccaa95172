/*
 * Keeps at most one floating audio window alive through static state shared by all callers.
 * startFullscreenAudio stops every player, then adds, rebuilds or retargets the
 * FloatWindowAudioView. The layout params and the WindowManager are created once and reused for
 * later windows. The removeWindow overloads take a window off the screen.
 */
package cn.jzvd.audio;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.audio.widget.FloatWindowAudioView;

public class JZAudioUtil {

    /**
     * Non-null while a window is added; startFullscreenAudio, removeWindow(Context) and
     * removeWindow() reset it, but the overloads taking a View do not.
     */
    public static FloatWindowAudioView smallWindow;
    /**
     * small window params
     */
    private static WindowManager.LayoutParams smallWindowParams;
    /**
     * url last passed to the small window
     */
    private static String smallWindowUrl;
    /**
     * windowManager
     */
    private static WindowManager mWindowManager;

    public static void startFullscreenAudio(final Context context, String url, Object... objects) {
        // Runs before any window work, so the new or retargeted window's player is the only one
        // playing.
        JZVideoPlayer.releaseAllVideos();

        WindowManager windowManager = getWindowManager(context);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        // The first call adds the window. Later calls keep it and pass a new URL; the same URL
        // rebuilds the window instead, since setPathUrl ignores a URL equal to the current one.
        if (smallWindow == null) {
            smallWindow = new FloatWindowAudioView(context, url, windowManager, objects);
            smallWindowUrl = url;
            // Built only for the first window; width and height come from statics that the
            // FloatWindowAudioView constructor sets just above, so the view must exist first.
            if (smallWindowParams == null) {
                smallWindowParams = new LayoutParams();
                smallWindowParams.type = LayoutParams.TYPE_APPLICATION_PANEL;
                smallWindowParams.format = PixelFormat.RGBA_8888;
                // Touches outside the window pass to the windows behind it, and the window never
                // takes key focus.
                smallWindowParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | LayoutParams.FLAG_NOT_FOCUSABLE;
                smallWindowParams.width = FloatWindowAudioView.viewWidth;
                smallWindowParams.height = FloatWindowAudioView.viewHeight;
                // With bottom-left gravity, y is measured up from the bottom edge, so the window
                // sits 50dp above it at the left.
                smallWindowParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                smallWindowParams.x = 0;
                smallWindowParams.y = JZUtils.dip2px(context, 50);
            }
            // The view keeps this same object, so its later resizes change the params used here.
            smallWindow.setParams(smallWindowParams);
            windowManager.addView(smallWindow, smallWindowParams);
        } else if (url != null && url.equals(smallWindowUrl)) {
            windowManager.removeView(smallWindow);
            smallWindow = null;
            // With smallWindow now null, the recursive call takes the first branch and adds a
            // fresh window using the stored params.
            startFullscreenAudio(context, url, objects);
        } else {
            smallWindow.setPathUrl(url, objects);
            smallWindowUrl = url;
        }
    }

    public static WindowManager getWindowManager(Context context) {
        // Cached from the first Context passed in; later Context arguments are ignored.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    /**
     * remove small window
     *
     * @param context
     */
    public static void removeWindow(Context context) {
        if (smallWindow != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(smallWindow);
            smallWindow = null;
        }
    }


    /**
     * Removes any given view but leaves smallWindow set.
     */
    public static void removeWindow(Context context,View view) {
        if (view != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(view);
        }
    }

    public static void removeWindow(View view){
        // Does nothing unless a WindowManager was already obtained through getWindowManager.
        if (view != null && mWindowManager!=null) {
            mWindowManager.removeView(view);
        }
    }

    public static void removeWindow(){
        if (smallWindow != null && mWindowManager!=null) {
            mWindowManager.removeView(smallWindow);
            smallWindow = null;
        }
    }
}
