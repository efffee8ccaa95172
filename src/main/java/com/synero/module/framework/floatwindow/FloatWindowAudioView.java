/*
 * Shows a small draggable overlay that plays one audio source through MediaPlayer and toggles play
 * or pause when tapped. The constructor inflates the layout, records its declared size in the
 * shared static fields, then prepares and starts playback at once. setPathUrl swaps the source and
 * starts again. A drag moves the window through WindowManager using the params passed to
 * setParams, and a tap without movement goes to openOrStopWindow. The player is released on
 * completion or detach, and the next tap rebuilds it from path_url.
 */
package com.synero.module.framework.floatwindow;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synero.module.framework.R;

import java.io.IOException;
import java.lang.reflect.Field;

public class FloatWindowAudioView extends LinearLayout {

    /**
     * Null after a failed prepare, after the constructor's player completes, or after detach;
     * openOrStopWindow rebuilds it from path_url when it is null.
     */
    private MediaPlayer audio_player;
    private String path_url = "";
    private ImageView iv_start_pause;

    /**
     * 记录悬浮窗的宽度
     */
    public static int viewWidth;

    /**
     * 记录悬浮窗的高度
     */
    public static int viewHeight;

    /**
     * 记录系统状态栏的高度
     */
    private static int statusBarHeight;

    /**
     * 用于更新小悬浮窗的位置
     */
    private WindowManager windowManager;

    /**
     * 小悬浮窗的参数
     */
    private WindowManager.LayoutParams mParams;

    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    private float xInScreen;

    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    private float yInScreen;

    /**
     * 记录手指按下时在屏幕上的横坐标的值
     */
    private float xDownInScreen;

    /**
     * 记录手指按下时在屏幕上的纵坐标的值
     */
    private float yDownInScreen;

    /**
     * 记录手指按下时在小悬浮窗的View上的横坐标的值
     */
    private float xInView;

    /**
     * 记录手指按下时在小悬浮窗的View上的纵坐标的值
     */
    private float yInView;

    public FloatWindowAudioView(Context context, String path) {
        super(context);
        path_url = path;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.float_window_audio, this);
        View view = findViewById(R.id.audio_window_layout);
        // These are the sizes declared in the layout, so a wrap_content or match_parent value
        // arrives as its negative constant rather than as pixels; being static, the last
        // constructed view sets them for every instance.
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;
        iv_start_pause = (ImageView) findViewById(R.id.iv_start_pause);
        audio_player = new MediaPlayer();
        audio_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            audio_player.setDataSource(path_url);
            // prepare() is synchronous, so the constructing thread waits until the source, local
            // or remote, is ready.
            audio_player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            audio_player.release();
            audio_player = null;
            // Leaving early skips the completion listener and start(); a later tap retries through
            // openOrStopWindow.
            return;
        }
        audio_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                audio_player.release();
                audio_player = null;
            }
        });
        audio_player.start();
    }

    public void setPathUrl(String url) {
        path_url = url != null ? url : "";
        if (audio_player == null) {
            audio_player = new MediaPlayer();
            audio_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } else {
            // The old player, along with its completion listener, is discarded and a new one is
            // built for the new source.
            audio_player.reset();
            audio_player.release();
            audio_player = null;
            audio_player = new MediaPlayer();
        }
        try {
            audio_player.setDataSource(path_url);
            audio_player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            audio_player.release();
            audio_player = null;
            return;
        }
        iv_start_pause.setImageResource(R.drawable.uvv_play_off);
        audio_player.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指按下时记录必要数据,纵坐标的值都需要减去状态栏高度
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY() - getStatusBarHeight();
                xInScreen = event.getRawX();
                // Setting the current position equal to the down position makes a tap with no MOVE
                // events compare equal at ACTION_UP.
                yInScreen = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                // 手指移动的时候更新小悬浮窗的位置
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                // 如果手指离开屏幕时，xDownInScreen和xInScreen相等，且yDownInScreen和yInScreen相等，
                // 则视为触发了单击事件。
                if (xDownInScreen == xInScreen && yDownInScreen == yInScreen) {
                    openOrStopWindow();
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps MOVE and UP events coming to this view.
        return true;
    }

    /**
     * 将小悬浮窗的参数传入
     *
     * @param params 小悬浮窗的参数
     */
    public void setParams(WindowManager.LayoutParams params) {
        // Must be called before the first drag, since updateViewPosition writes x and y into this
        // object.
        mParams = params;
    }

    /**
     * 更新小悬浮窗在屏幕中的位置。
     */
    private void updateViewPosition() {
        // Subtracting the finger's offset inside the view keeps the grabbed point under the
        // finger. A touch at (20, 10) in the view with the finger at (300, 500) on screen puts the
        // window at (280, 490).
        mParams.x = (int) (xInScreen - xInView);
        mParams.y = (int) (yInScreen - yInView);
        windowManager.updateViewLayout(this, mParams);
    }

    private void openBigWindow() {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (audio_player != null) {
            audio_player.release();
            audio_player = null;
        }
    }

    /**
     * 播放或暂停音频
     */
    private void openOrStopWindow() {
        if (audio_player == null) {
            // A rebuilt player gets no completion listener, so after it finishes it is kept and
            // the next tap calls start() on it again.
            audio_player = new MediaPlayer();
            try {
                audio_player.setDataSource(path_url);
                audio_player.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                audio_player.release();
                audio_player = null;
                return;
            }
        }
        // The icon follows the new state: pausing shows uvv_play_on and starting shows
        // uvv_play_off, as setPathUrl also does.
        if (audio_player.isPlaying()) {
            iv_start_pause.setImageResource(R.drawable.uvv_play_on);
            audio_player.pause();
        } else {
            iv_start_pause.setImageResource(R.drawable.uvv_play_off);
            audio_player.start();
        }
    }

    /**
     * 用于获取状态栏的高度。
     *
     * @return 返回状态栏高度的像素值。
     */
    private int getStatusBarHeight() {
        // Static cache shared by every instance. A failed lookup leaves 0, so the reflective
        // lookup of the platform's internal status_bar_height resource runs again on each call,
        // and 0 is subtracted meanwhile.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }
}
