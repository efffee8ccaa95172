/*
 * Shows a single PalauWebView full-screen for the url in the starting intent, and carries out
 * bridge commands that play video, toggle the status bar and listen for shakes. onCreate builds
 * the view tree, attaches the view and chrome clients and starts the load; the other members that
 * touch mWebView or mRootView rely on that having happened. Video requests are posted to the main
 * thread and stack a JZVideoPlayerStandard over the page inside mRootView. onPause and onDestroy
 * release playback, the web view, the shake listener and the bridge's receiver.
 */
package com.synero.module.framework.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.synero.module.framework.Interface.ShakeInterface;
import com.synero.module.framework.videoplayer.VideoPlayerInterface;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ShakeListener;

import java.util.Map;

public class WebActivity extends BaseWiseActivity implements PalauWebView.PalauWebInterface, VideoPlayerInterface, ShakeInterface {
    private static final String TAG = "WebActivity";

    private PalauWebView mWebView;
    private PalauWebViewClient mWebViewClient;
    private PalauWebChromeClient mWebChromeClient;
    private JZVideoPlayerStandard mVideoPlayer;
    private WebEventReceiver mReceiver;
    private FrameLayout mRootView;
    private ShakeListener shakeListener;
    private String errorUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String url = getIntent().getStringExtra("url");
        // Without a non-empty url the activity builds nothing and sets no content view.
        if (url != null && !url.isEmpty()) {
            mRootView = new FrameLayout(this);
            mRootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            mWebView = new PalauWebView(this);
            mWebView.init(this);
            // clearCache(true) also deletes disk-cached files, so each visit fetches page
            // resources again.
            mWebView.clearCache(true);
            mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mRootView.addView(mWebView);
            setContentView(mRootView);

            mWebViewClient = new PalauWebViewClient(this);
            mWebView.setWebViewClient(mWebViewClient);
            // When this activity is embedded in a parent activity, the chrome client is bound to
            // that parent instead of this child.
            if (this.getParent() != null) {
                mWebChromeClient = new PalauWebChromeClient((this.getParent()));
            } else {
                mWebChromeClient = new PalauWebChromeClient(this);
            }
            mWebView.setWebChromeClient(mWebChromeClient);
            // 加载页面
            mWebView.loadUrl(url);
        }
    }


    /**
     * Destroys the web view, then stops the shake listener and unregisters the receiver owned by
     * the bridge. Any exception from those last steps is swallowed, for example unregistering a
     * receiver that was never registered, so teardown finishes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
        }
        try {
            if (shakeListener != null) {
                shakeListener.stop();
            }
            if (this.getReceiver() != null) {
                unregisterReceiver(this.getReceiver());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Gives the chrome client the first look at results of activities it launched, then passes
     * them on to the base class as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (mWebChromeClient != null) {
            mWebChromeClient.onActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Reads the receiver from the bridge, so it requires that onCreate built mWebView.
     */
    public WebEventReceiver getReceiver() {
        return mWebView.getBridge().getReceiver();
    }

    public void setReceiver(WebEventReceiver mReceiver) {
        this.mReceiver = mReceiver;
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Replaces any current player with a new one pinned to the top-left of mRootView, at full
     * screen width and 16:9 height. For example, a 1080 px wide screen gives 1080 * 9 / 16 = 607
     * px after integer division. Playback starts at once by clicking the start button, and
     * crossScreen also presses fullscreen.
     */
    public void initVideoPlayer(String url, Map<String, Object> params, boolean crossScreen) {
        if (mVideoPlayer != null) {
            mRootView.removeView(mVideoPlayer);
        }
        mVideoPlayer = new JZVideoPlayerStandard(this);
        mVideoPlayer.setUp(url, 0, "");
        AbsoluteLayout.LayoutParams layoutParams =
                new AbsoluteLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutParams.y = JZUtils.dip2px(this, 0);
        layoutParams.x = JZUtils.dip2px(this, 0);
        layoutParams.height = DensityUtil.getWidth(this) * 9 / 16;
        layoutParams.width = DensityUtil.getWidth(this);
        mVideoPlayer.backButton.setVisibility(View.VISIBLE);
        // The player's back button removes only the player, not the screen.
        mVideoPlayer.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeVideoPlayer();
            }
        });
        mRootView.addView(mVideoPlayer, layoutParams);
        mVideoPlayer.startButton.performClick();
        if (crossScreen)
            mVideoPlayer.fullscreenButton.performClick();
    }

    /**
     * Removes the player from the layout and releases all playback on the main thread.
     * mVideoPlayer keeps its reference until the next initVideoPlayer replaces it.
     */
    private void removeVideoPlayer() {
        //来自子线程，所以需要交给主线程处理
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mVideoPlayer != null) {
                    mRootView.removeView(mVideoPlayer);
                }
                JZVideoPlayer.releaseAllVideos();
            }
        });
    }

    @Override
    public void showHeader() {

    }

    @Override
    public void hideHeader() {

    }

    @Override
    public void showLoading() {
        mWebViewClient.showLoading();
    }

    @Override
    public void hideLoading() {
        mWebViewClient.hideLoading();
    }

    @Override
    public void showShareBtn() {

    }

    @Override
    public void hideShareBtn() {

    }

    /**
     * JZVideoPlayer.backPress returns true when the player used the press itself, such as leaving
     * fullscreen; only otherwise does the activity go back.
     */
    @Override
    public void onBackPressed() {
        if (!JZVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    /**
     * Releases every video so playback does not go on while the activity is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }

    /**
     * The toolbar home button finishes the screen, and the event still goes on to super
     * afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The bridge calls this from another thread, so building the player is posted to the UI
     * thread.
     */
    @Override
    public void playVideo(final String url, final Map<String, Object> map, final boolean crossScreen) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initVideoPlayer(url, map, crossScreen);
            }
        });
    }

    @Override
    public void closeVideo() {
        removeVideoPlayer();
    }

    /**
     * Toggles the window's fullscreen flag, which hides or shows the status bar.
     */
    @Override
    public void stateBarHide(boolean barHide) {
        if (barHide) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Keeps one shake listener at a time: the previous one is stopped before a new one is made.
     * Each detected shake invokes the given JavaScript callback id through the bridge.
     */
    public void shake(final String callbackID) {
        if (shakeListener != null) {
            shakeListener.stop();
        }
        shakeListener = new ShakeListener(this);
        shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                mWebView.getBridge().callJavaScriptFunction(callbackID);
            }
        });
    }

    @Override
    public void gotoShakeListener(String callbackid) {
        shake(callbackid);
    }
}
