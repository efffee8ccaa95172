package cn.jzvd.audio.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerAudio;
import cn.jzvd.R;
import cn.jzvd.audio.JZAudioUtil;

import java.lang.reflect.Field;

/**
 * Content of the floating audio window. It hosts a JZVideoPlayerAudio and starts playback as soon
 * as it is constructed.
 */
public class FloatWindowAudioView extends LinearLayout {

    /**
     * record the window width
     */
    public static int viewWidth;

    /**
     * record the window height
     */
    public static int viewHeight;

    /**
     * record the system status bar height
     */
    private static int statusBarHeight;

    /**
     * windowManager
     */
    private WindowManager windowManager;

    /**
     * params
     */
    private WindowManager.LayoutParams mParams;

    /**
     * record the down point
     */
    private float xInView;
    private float xDownInScreen;
    private float xInScreen;

    private float yInView;
    private float yDownInScreen;
    private float yInScreen;
    private String path_url="";
    private JZVideoPlayerAudio jzVideoPlayer;

    /**
     * constructor
     *
     * @param context
     * @param windowManager
     */
    public FloatWindowAudioView(final Context context, String url, WindowManager windowManager, Object... objects) {
        super(context);
        path_url=url;
        this.windowManager = windowManager;
        LayoutInflater.from(context).inflate(R.layout.jz_layout_tiny_audio, this);
        final View windowLayout = findViewById(R.id.audio_window_layout);
        // Static sizes shared with JZAudioUtil, taken from the declared layout params of the root
        // child. They can be negative layout constants such as match_parent.
        viewWidth = windowLayout.getLayoutParams().width;
        viewHeight = windowLayout.getLayoutParams().height;
        // Failures here are only printed and the window is still added. An empty objects array
        // or a first element that is not a CharSequence leaves the title unset.
        try {
            jzVideoPlayer = (JZVideoPlayerAudio) findViewById(R.id.jz_audio);
            jzVideoPlayer.setUp(url, 4, objects);
            // The first extra argument is shown as the title.
            if (objects.length > 0 && objects[0] instanceof CharSequence) {
                jzVideoPlayer.tv_audio_name.setText((CharSequence) objects[0]);
            }
            jzVideoPlayer.iv_back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The window is removed before the players are released, both through static
                    // helpers.
                    JZAudioUtil.removeWindow(context);
                    JZVideoPlayer.releaseAllVideos();
                }
            });
            jzVideoPlayer.image_view_album.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches copy the root's declared size into the shared window params
                    // after toggling the detail panel.
                    if (jzVideoPlayer.ll_detail.getVisibility() == VISIBLE) {
                        jzVideoPlayer.ll_detail.setVisibility(GONE);
                        viewWidth = windowLayout.getLayoutParams().width;
                        viewHeight =windowLayout.getLayoutParams().height;
                        updateViewPositionGone();
                    } else {
                        jzVideoPlayer.ll_detail.setVisibility(VISIBLE);
                        viewWidth = windowLayout.getLayoutParams().width;
                        viewHeight =windowLayout.getLayoutParams().height;
                        updateViewPositionGone();
                    }
                }
            });
            // Starts playback at once, through the same path as a user tap.
            jzVideoPlayer.startButton.performClick();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void setPathUrl(String url, Object... objects){
        // With the same URL nothing happens; JZAudioUtil rebuilds the window for a repeated URL.
        if(!path_url.equals(url)) {
            path_url=url;
            // Unlike the constructor, nothing here is caught. A first argument that is not a
            // CharSequence leaves the title unset.
            JZVideoPlayer.releaseAllVideos();
            jzVideoPlayer.setUp(url, 4, objects);
            if (objects.length > 0 && objects[0] instanceof CharSequence) {
                jzVideoPlayer.tv_audio_name.setText((CharSequence) objects[0]);
            }
            jzVideoPlayer.startButton.performClick();
        }
    }

    /**
     * Has to be called before any size update, since those write into this object. The object is
     * the one JZAudioUtil keeps and reuses.
     */
    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }

    /**
     * update view position
     */
    private void updateViewPosition() {
        mParams.x = (int) (xInScreen - xInView);
        mParams.y = (int) (yInScreen - yInView);
        windowManager.updateViewLayout(this, mParams);
    }
    /**
     * The size written here persists in the shared params, so a later window created by
     * JZAudioUtil starts with it.
     */
    private void updateViewPositionGone() {
        mParams.width = viewWidth;
        mParams.height = viewHeight;
        windowManager.updateViewLayout(this, mParams);
    }

    private void openOrStopWindow() {
    }

    /**
     * get system status bar height
     *
     * @return the status bar height
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object o = clazz.newInstance();
                Field field = clazz.getField("status_bar_height");
                int tmpid = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(tmpid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }
}
