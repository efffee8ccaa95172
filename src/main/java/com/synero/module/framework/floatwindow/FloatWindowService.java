/*
 * Shows an audio player as a system overlay window when the service is started with type "audio",
 * and removes that window when the service is destroyed. onStartCommand passes path_url to
 * showAudioWindow, which either points the existing view at the new address or creates the view,
 * builds its LayoutParams and adds it through the WindowManager. mAudioView is the state that both
 * paths and onDestroy share: a non-null value means the overlay is attached, and onDestroy removes
 * the view only in that case before clearing it.
 */
package com.synero.module.framework.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * 悬浮窗服务，由 WebBridge.playAudio/playLocalAudio 启动。
 * extra "type" 为 "audio" 时用 FloatWindowAudioView 以悬浮窗播放 extra "path_url"；
 * 悬浮窗已存在时只换播放地址。
 */
public class FloatWindowService extends Service {
    /**
     * Fetched only when the first overlay is created; onDestroy relies on it being set whenever
     * mAudioView is non-null.
     */
    private WindowManager mWindowManager;
    private FloatWindowAudioView mAudioView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "audio".equals(intent.getStringExtra("type"))) {
            showAudioWindow(intent.getStringExtra("path_url"));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void showAudioWindow(String url) {
        // A repeated start with type audio reuses the attached view instead of adding another, so
        // at most one view is added per service instance.
        if (mAudioView != null) {
            mAudioView.setPathUrl(url);
            return;
        }
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // 构造时开始播放，并记下悬浮窗的宽高
        mAudioView = new FloatWindowAudioView(this, url);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY is used from API 26 (O) on; older releases use TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Touches outside the window pass through to the windows underneath, and the overlay never
        // takes key focus, so it does not block input elsewhere.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 拖动时按左上角计算位置
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // The size comes from static fields that the constructor above fills, so the view must be
        // built before these lines run.
        params.width = FloatWindowAudioView.viewWidth;
        params.height = FloatWindowAudioView.viewHeight;
        // 初始位置：屏幕右侧中部
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Example: on a 1080x1920 screen with a 200-pixel-wide view, x is 880 and y is 960, so the
        // right edge meets the screen edge and the top sits at half height.
        params.x = dm.widthPixels - params.width;
        params.y = dm.heightPixels / 2;
        // The view receives the same params object that is then passed to addView.
        mAudioView.setParams(params);
        mWindowManager.addView(mAudioView, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAudioView != null) {
            mWindowManager.removeView(mAudioView);
            mAudioView = null;
        }
    }
}
