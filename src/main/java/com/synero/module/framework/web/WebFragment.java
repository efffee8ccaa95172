/*
 * Shows a web page inside a fragment, with an optional CommonTitle bar whose share button sends
 * the current url to the Dispatcher. newInstance stores the url, title and flags in the arguments;
 * onCreate reads them, configures the PalauWebView from the layout and starts the load. The page
 * drives the fragment through the bridge-facing interfaces: playing an inline video above the
 * page, toggling fullscreen, starting a shake listener and showing or hiding the share button.
 * Back presses go through the page first, and closing a video notifies the page with the callback
 * id supplied when it started.
 */
package com.synero.module.framework.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.synero.module.ad.utils.JZVideoAdUtils;
import com.synero.module.ad.utils.JZVideoBackListener;
import com.synero.module.framework.Interface.ShakeInterface;
import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.videoplayer.VideoPlayerInterface;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ShakeListener;
import com.synero.module.library.widget.CommonTitle;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WebFragment extends BaseFragment implements PalauWebView.PalauWebInterface, VideoPlayerInterface, ShakeInterface {
    /**
     * A public flag set to true the first time the fragment is visible with its activity attached;
     * nothing here resets it.
     */
    public boolean mHasLoadedOnce;

    private PalauWebView mWebView;
    private PalauWebViewClient mWebViewClient;
    private PalauWebChromeClient mWebChromeClient;
    private JZVideoPlayerStandard mVideoPlayer;
    private WebEventReceiver mReceiver;
    private FrameLayout mRootView;
    private String url;
    private CommonTitle commonTitle;
    private BaseWiseActivity mActivity;
    private boolean isVideo = false;
    /**
     * Holds the JavaScript callback run when a video closes. It is taken from the playVideo map
     * and replaced on each call.
     */
    private String closeVideoCallbackId = "";
    private ShakeListener shakeListener;

    /**
     * Minimal factory with only the url. onCreate then falls back to no title, back shown and
     * share hidden.
     */
    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static WebFragment newInstance(String url, String title, boolean showTitle, boolean showBack) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putBoolean("showTitle", showTitle);
        bundle.putBoolean("showBack", showBack);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * onCreate reads these arguments back by the same keys. Keys left out fall back to showTitle
     * false, showBack true, showShareBtn false and an empty title.
     */
    public static WebFragment newInstance(String url, String title, boolean showTitle, boolean showBack, boolean showShareBtn) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putBoolean("showTitle", showTitle);
        bundle.putBoolean("showBack", showBack);
        bundle.putBoolean("showShareBtn", showShareBtn);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the web view in onCreate, using the layout given to the base class's setContentView.
     * The host must be a BaseWiseActivity, because getActivity is cast to that type for mActivity.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseWiseActivity) getActivity();
        setContentView(R.layout.fragment_web_layout);
        if (getArguments() != null) {
            url = getArguments().getString("url", "");
            boolean showTitle = getArguments().getBoolean("showTitle", false);
            boolean showBack = getArguments().getBoolean("showBack", true);
            boolean showShareBtn = getArguments().getBoolean("showShareBtn", false);
            String title = getArguments().getString("title", "");
            // Without showTitle, commonTitle stays null and showShareBtn and hideShareBtn do
            // nothing.
            if (showTitle) {
                commonTitle = setTitleView(title);
                commonTitle.getLeftImage().setVisibility(showBack ? View.VISIBLE : View.GONE);
                commonTitle.setRight2Visibility(showShareBtn ? View.VISIBLE : View.GONE);
                commonTitle.setRight2Bg(R.drawable.web_share_image);
            }
        }
        // A missing or empty url leaves mWebView null, and the methods that use it expect a url to
        // have been given.
        if (url != null && !url.isEmpty()) {
            mRootView = (FrameLayout) getContentView().findViewById(R.id.fl_fragment_web);
            mWebView = (PalauWebView) getContentView().findViewById(R.id.pw_web);
            mWebView.init(mActivity);
            mWebView.clearCache(true);
            mWebViewClient = new PalauWebViewClient(mActivity);
            mWebView.setWebViewClient(mWebViewClient);
            mWebChromeClient = new PalauWebChromeClient(mActivity);
            mWebView.setWebChromeClient(mWebChromeClient);
            // 加载页面
            mWebView.loadUrl(url);
            // The share listener is attached only when the title bar exists, its share button is
            // visible now and the current url is not about:blank. A button shown later through
            // showShareBtn gets no listener here.
            if (commonTitle != null && commonTitle.getRightButton2().getVisibility() == View.VISIBLE && !mWebView.getUrl().equals("about:blank")) {

                commonTitle.getRightButton2().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String shareTitle = "";
                            String shareCt = "";
                            String params = "behavior://share/?act=share&platform=all&title=" + URLEncoder.encode(shareTitle, "UTF-8")
                                    + "&ct=" + URLEncoder.encode(shareCt, "UTF-8") + "&url=" + URLEncoder.encode(mWebView.getUrl().toString(), "UTF-8");
                            Dispatcher.dispatch(params, getActivity());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Marks the first visible moment only once mActivity is set; a hint that arrives before
     * onCreate is picked up by onViewCreated instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (mActivity != null && isVisibleToUser && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
        }
    }

    /**
     * Lets the chrome client handle results of activities it started before the base fragment sees
     * them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (mWebChromeClient != null) {
            mWebChromeClient.onActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Goes through the web view's bridge, so it requires that onCreate built the web view.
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
     * Releases all playback and drops any current player, then clears the saved position for this
     * url so the video starts from the beginning. JZVideoAdUtils sets the player up, and the start
     * button is clicked only when that setup reports code "200". The player sits at the top-left
     * of mRootView at screen width and 16:9 height; for example, 720 px wide gives 720 * 9 / 16 =
     * 405 px.
     */
    public void initVideoPlayer(final String url, Map<String, Object> params, final boolean crossScreen) {
        if (mVideoPlayer != null) {
            mRootView.removeView(mVideoPlayer);
            JZVideoPlayer.releaseAllVideos();
        }
        mVideoPlayer = new JZVideoPlayerStandard(mActivity);
        JZVideoPlayer.clearSavedProgress(getContext(), url);
        JZVideoAdUtils.getInstance().setJzVideoPlayerStandard(getContext(), mVideoPlayer, url,
                0, "", "", new JZVideoBackListener() {
                    @Override
                    public void callback(HashMap<String, Object> param, Context context) {
                        String code = param.get("code").toString();
                        if ("200".equals(code)) {
                            mVideoPlayer.startButton.performClick();
                        }
                    }
                });

        AbsoluteLayout.LayoutParams layoutParams =
                new AbsoluteLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutParams.y = JZUtils.dip2px(mActivity, 0);
        layoutParams.x = JZUtils.dip2px(mActivity, 0);
        layoutParams.height = DensityUtil.getWidth(mActivity) * 9 / 16;
        layoutParams.width = DensityUtil.getWidth(mActivity);
        mVideoPlayer.backButton.setVisibility(View.VISIBLE);
        mVideoPlayer.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeVideoPlayer();
            }
        });
        mRootView.addView(mVideoPlayer, layoutParams);
        // isVideo marks an open player for the back handling in evaluateJavascript.
        isVideo = true;
        if (crossScreen)
            mVideoPlayer.fullscreenButton.performClick();
    }

    /**
     * On the main thread, removes and clears the player, releases playback, tells the page through
     * closeVideoCallback and clears isVideo. The player's back button, closeVideo and back presses
     * all close videos through here.
     */
    private void removeVideoPlayer() {
        //来自子线程，所以需要交给主线程处理
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mVideoPlayer != null) {
                    mRootView.removeView(mVideoPlayer);
                    mVideoPlayer = null;
                }
                JZVideoPlayer.releaseAllVideos();
                closeVideoCallback();
                isVideo = false;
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
        if (commonTitle != null)
            commonTitle.setRight2Visibility(View.VISIBLE);
    }

    @Override
    public void hideShareBtn() {
        if (commonTitle != null)
            commonTitle.setRight2Visibility(View.GONE);
    }

    /**
     * Stops playback when the fragment pauses, but only if a player was created.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mVideoPlayer != null) {
            JZVideoPlayer.releaseAllVideos();
        }
    }

    /**
     * Invokes the page callback stored by playVideo; it requires the web view and its bridge.
     */
    public void closeVideoCallback() {
        mWebView.getBridge().callJavaScriptFunction(closeVideoCallbackId);
    }

    /**
     * Reads closeVideoCallbackId from the map before building the player, so a later close reports
     * to the right callback. A value that is not a String is caught and logged, and the player is
     * built anyway. The work is posted to the UI thread because the bridge calls in from another
     * thread.
     */
    @Override
    public void playVideo(final String url, final Map<String, Object> map, final boolean crossScreen) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (map != null)
                        closeVideoCallbackId = (String) map.get("closeVideoCallbackId");
                } catch (Exception ex) {
                    Log.i(TAG, ex.getMessage());
                }
                initVideoPlayer(url, map, crossScreen);
            }
        });
    }

    @Override
    public void closeVideo() {
        removeVideoPlayer();
    }

    /**
     * Toggles the host window's fullscreen flag, which hides or shows the status bar.
     */
    @Override
    public void stateBarHide(boolean barHide) {
        if (barHide) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Starts the asynchronous page check and returns the base result at once. The actual
     * navigation happens later, in the evaluateJavascript callback.
     */
    @Override
    public boolean onBackPressed() {
        evaluateJavascript();
        return super.onBackPressed();
    }

    /**
     * Picks the back action in order. If the page defines palauBackHander, it is called and
     * nothing else happens. Otherwise the web view goes back in history if it can, else an open
     * video is closed, and only as a last step does the activity finish. evaluateJavascript hands
     * back the JSON form of the result, so true arrives as the string "true".
     */
    public void evaluateJavascript() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript("javascript:typeof(palauBackHander) == 'function' ? true : false", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        if ("true".equals(s)) {
                            mWebView.loadUrl("javascript:palauBackHander()");
                        } else {
                            if (mWebView.canGoBack()) {
                                mWebView.goBack();
                            } else {
                                if (mVideoPlayer != null && isVideo) {
                                    removeVideoPlayer();
                                } else {
                                    getActivity().finish();
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Keeps one shake listener at a time: the previous one is stopped. Every shake on the new one
     * invokes the given JavaScript callback id through the bridge.
     */
    public void shake(final String callbackID) {
        if (shakeListener != null) {
            shakeListener.stop();
        }
        shakeListener = new ShakeListener(getActivity());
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

    /**
     * Stops the shake listener and logs any failure. Then it detaches and destroys the web view
     * through release and sets the field to null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (shakeListener != null) {
                shakeListener.stop();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (mWebView != null) {
            mWebView.release();
            mWebView = null;
        }
    }
}
