// Stand-in for JiaoZiVideoPlayer's cn.jzvd.JZVideoPlayer (the 6.2.x API of the fork this app was
// written against; the served versions lack its members, see libs.md). A player view with its
// states; one player at a time plays, through the shared JZMediaInterface. Its source is
// dataSourceObjects[0], a map of names to urls or VideoAdBeans: a pre-roll ad entry is followed
// by the next entry when it ends. Fullscreen and tiny windows are copies of the player laid over
// the activity's content, which take the playback over until backPress().
package cn.jzvd;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.bean.VideoAdBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class JZVideoPlayer extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

    public static final String TAG = "JZVD";
    public static final String URL_KEY_DEFAULT = "URL_KEY_DEFAULT";

    public static final int SCREEN_WINDOW_NORMAL = 0;
    public static final int SCREEN_WINDOW_LIST = 1;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;
    public static final int SCREEN_WINDOW_TINY = 3;

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static JZMediaInterface mediaInterface = new JZMediaSystem();
    /** The player the media plays in and reports to, or null. */
    static JZVideoPlayer current;
    /** The fullscreen or tiny copy on screen, and the player it was opened from. */
    private static JZVideoPlayer window, windowOrigin;
    /** Set when goOnPlayOnPause paused the playback, so that goOnPlayOnResume goes on with it. */
    private static boolean pausedByLifecycle;

    public int currentState = -1;
    public int currentScreen = -1;
    public Object[] dataSourceObjects;
    public int currentUrlMapIndex;
    public Object[] objects;

    public ImageView startButton, fullscreenButton;
    public SeekBar progressBar;
    public TextView currentTimeTextView;
    public ViewGroup textureViewContainer;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (current == JZVideoPlayer.this && currentState == CURRENT_STATE_PLAYING) {
                showProgress(mediaInterface.getCurrentPosition(), mediaInterface.getDuration());
                postDelayed(this, 300);
            }
        }
    };

    public JZVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public JZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    public void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        startButton = findViewById(R.id.start);
        fullscreenButton = findViewById(R.id.fullscreen);
        progressBar = findViewById(R.id.bottom_seek_progress);
        currentTimeTextView = findViewById(R.id.current);
        textureViewContainer = findViewById(R.id.surface_container);
        startButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        textureViewContainer.setOnTouchListener(this);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (current == JZVideoPlayer.this && (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE)) {
                    mediaInterface.seekTo(seekBar.getProgress() * mediaInterface.getDuration() / 100);
                }
            }
        });
    }

    public void setUp(String url, int screen, Object... objects) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put(URL_KEY_DEFAULT, url);
        setUp(new Object[]{map}, 0, screen, objects);
    }

    /**
     * A player set up again with the source it has keeps what it is doing, so a list row bound
     * again goes on playing. A new source stops this player if it is the one playing.
     */
    public void setUp(Object[] dataSourceObjects, int defaultUrlMapIndex, int screen, Object... objects) {
        if (this.dataSourceObjects != null
                && TextUtils.equals(getCurrentUrl(), urlAt(dataSourceObjects, defaultUrlMapIndex))) {
            return;
        }
        if (current == this) {
            releaseAllVideos();
        }
        this.dataSourceObjects = dataSourceObjects;
        this.currentUrlMapIndex = defaultUrlMapIndex;
        this.currentScreen = screen;
        this.objects = objects;
        onStateNormal();
    }

    private static Object sourceAt(Object[] dataSourceObjects, int index) {
        return new ArrayList<>(((Map<?, ?>) dataSourceObjects[0]).values()).get(index);
    }

    private static String urlAt(Object[] dataSourceObjects, int index) {
        Object source = sourceAt(dataSourceObjects, index);
        if (source instanceof VideoAdBean) {
            return ((VideoAdBean) source).getVideo().getUrl();
        }
        return source == null ? null : source.toString();
    }

    public String getCurrentUrl() {
        return urlAt(dataSourceObjects, currentUrlMapIndex);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start) {
            if (dataSourceObjects == null || TextUtils.isEmpty(getCurrentUrl())) {
                Toast.makeText(getContext(), R.string.jz_no_url, Toast.LENGTH_SHORT).show();
            } else if (currentState == CURRENT_STATE_PLAYING) {
                pausePlayback();
            } else if (currentState == CURRENT_STATE_PAUSE) {
                resumePlayback();
            } else if (currentState != CURRENT_STATE_PREPARING) {
                startVideo();
            }
        } else if (id == R.id.fullscreen) {
            if (window == this) {
                backPress();
            } else if (currentState != CURRENT_STATE_AUTO_COMPLETE) {
                startWindowFullscreen();
            }
        }
    }

    /**
     * Touches on the video surface; subclasses may take them.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Stops whatever other player plays and prepares this one's current url here; playback starts
     * once the media is prepared.
     */
    public void startVideo() {
        if (current != this) {
            stopCurrent();
            current = this;
        }
        prepareMedia();
    }

    private void prepareMedia() {
        onStatePreparing();
        addTextureView();
        mediaInterface.prepare(getCurrentUrl());
    }

    /**
     * A fresh surface for the media: the picture goes to whichever player is current.
     */
    void addTextureView() {
        textureViewContainer.removeAllViews();
        TextureView textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (current == JZVideoPlayer.this) {
                    mediaInterface.setSurface(new Surface(surface));
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (current == JZVideoPlayer.this) {
                    mediaInterface.setSurface(null);
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        textureViewContainer.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * The media is ready: it goes on from the position saved for the url, if any.
     */
    void onPrepared() {
        onStatePrepared();
        long position = JZUtils.getSavedProgress(getContext(), getCurrentUrl());
        if (position > 0) {
            mediaInterface.seekTo(position);
        }
        mediaInterface.start();
        onStatePlaying();
    }

    /**
     * The media played to its end. After a pre-roll ad the next entry plays; a fullscreen or tiny
     * window closes when its video ends.
     */
    void onAutoCompletion() {
        JZUtils.clearSavedProgress(getContext(), getCurrentUrl());
        Object source = sourceAt(dataSourceObjects, currentUrlMapIndex);
        if (source instanceof VideoAdBean && ((VideoAdBean) source).isAdVideo()
                && currentUrlMapIndex + 1 < ((Map<?, ?>) dataSourceObjects[0]).size()) {
            currentUrlMapIndex++;
            prepareMedia();
            return;
        }
        onStateAutoComplete();
        if (window == this) {
            backPress();
        }
    }

    public void onInfo(int what, int extra) {
        Log.d(TAG, "onInfo " + what + " " + extra);
    }

    public void onError(int what, int extra) {
        Log.e(TAG, "onError " + what + " " + extra);
        mediaInterface.release();
        onStateError();
    }

    /**
     * This player stops playing: its position is saved for the url and it is back to normal.
     */
    public void onCompletion() {
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
            JZUtils.saveProgress(getContext(), getCurrentUrl(), mediaInterface.getCurrentPosition());
        }
        mediaInterface.release();
        textureViewContainer.removeAllViews();
        onStateNormal();
    }

    public void onStateNormal() {
        currentState = CURRENT_STATE_NORMAL;
    }

    public void onStatePreparing() {
        currentState = CURRENT_STATE_PREPARING;
        showProgress(0, 0);
    }

    /**
     * The media is ready and about to start.
     */
    public void onStatePrepared() {
    }

    public void onStatePlaying() {
        currentState = CURRENT_STATE_PLAYING;
        removeCallbacks(progressUpdater);
        post(progressUpdater);
    }

    public void onStatePause() {
        currentState = CURRENT_STATE_PAUSE;
    }

    public void onStateError() {
        currentState = CURRENT_STATE_ERROR;
    }

    public void onStateAutoComplete() {
        currentState = CURRENT_STATE_AUTO_COMPLETE;
        showProgress(mediaInterface.getDuration(), mediaInterface.getDuration());
    }

    private void setState(int state) {
        switch (state) {
            case CURRENT_STATE_PREPARING:
                onStatePreparing();
                break;
            case CURRENT_STATE_PLAYING:
                onStatePlaying();
                break;
            case CURRENT_STATE_PAUSE:
                onStatePause();
                break;
            case CURRENT_STATE_ERROR:
                onStateError();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                onStateAutoComplete();
                break;
            default:
                onStateNormal();
        }
    }

    private void showProgress(long position, long duration) {
        if (!progressBar.isPressed()) {
            progressBar.setProgress(duration > 0 ? (int) (position * 100 / duration) : 0);
        }
        currentTimeTextView.setText(JZUtils.stringForTime(position) + " / " + JZUtils.stringForTime(duration));
    }

    private void pausePlayback() {
        mediaInterface.pause();
        onStatePause();
    }

    private void resumePlayback() {
        mediaInterface.start();
        onStatePlaying();
    }

    public void startWindowFullscreen() {
        Activity activity = JZUtils.scanForActivity(getContext());
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        openWindow(activity, SCREEN_WINDOW_FULLSCREEN, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A small window in the bottom right corner, 200dp wide.
     */
    public void startWindowTiny() {
        int width = JZUtils.dip2px(getContext(), 200);
        openWindow(JZUtils.scanForActivity(getContext()), SCREEN_WINDOW_TINY,
                new LayoutParams(width, width * 9 / 16, Gravity.BOTTOM | Gravity.END));
    }

    /**
     * Lays a copy of this player (same class, same source) over the activity's content. If this
     * player is playing, the copy takes the playback over.
     */
    private void openWindow(Activity activity, int screen, LayoutParams params) {
        closeWindow();
        JZVideoPlayer copy;
        try {
            copy = getClass().getConstructor(Context.class).newInstance(getContext());
        } catch (Exception e) {
            throw new IllegalStateException("A JZ player needs a (Context) constructor for its windows", e);
        }
        copy.setUp(dataSourceObjects, currentUrlMapIndex, screen, objects);
        ((ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT)).addView(copy, params);
        window = copy;
        windowOrigin = this;
        if (current == this) {
            current = copy;
            textureViewContainer.removeAllViews();
            copy.addTextureView();
        }
        copy.setState(currentState);
    }

    /**
     * Removes the window and hands its playback and state back to the player it came from.
     */
    private static boolean closeWindow() {
        if (window == null) {
            return false;
        }
        JZVideoPlayer copy = window, origin = windowOrigin;
        window = null;
        windowOrigin = null;
        origin.currentUrlMapIndex = copy.currentUrlMapIndex;
        if (current == copy) {
            current = origin;
            origin.addTextureView();
        }
        origin.setState(copy.currentState);
        ((ViewGroup) copy.getParent()).removeView(copy);
        if (copy.currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            Activity activity = JZUtils.scanForActivity(copy.getContext());
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        return true;
    }

    private static void stopCurrent() {
        if (current != null) {
            JZVideoPlayer player = current;
            current = null;
            player.onCompletion();
        }
    }

    public static void setMediaInterface(JZMediaInterface engine) {
        mediaInterface = engine;
    }

    /**
     * Closes any window and stops whatever plays.
     */
    public static void releaseAllVideos() {
        closeWindow();
        stopCurrent();
        pausedByLifecycle = false;
    }

    /**
     * Closes the fullscreen or tiny window, if one is open; returns whether it did.
     */
    public static boolean backPress() {
        return closeWindow();
    }

    public static void clearSavedProgress(Context context, String url) {
        JZUtils.clearSavedProgress(context, url);
    }

    /**
     * For the activity's onPause: pauses what plays.
     */
    public static void goOnPlayOnPause() {
        if (current != null && current.currentState == CURRENT_STATE_PLAYING) {
            current.pausePlayback();
            pausedByLifecycle = true;
        }
    }

    /**
     * For the activity's onResume: goes on with what goOnPlayOnPause paused.
     */
    public static void goOnPlayOnResume() {
        if (pausedByLifecycle && current != null && current.currentState == CURRENT_STATE_PAUSE) {
            current.resumePlayback();
        }
        pausedByLifecycle = false;
    }

    /**
     * Stops this player if it is the one playing.
     */
    public void release() {
        if (current == this) releaseAllVideos();
    }

    /** The older name of SCREEN_WINDOW_LIST. */
    public static final int SCREEN_LAYOUT_LIST = SCREEN_WINDOW_LIST;
}
