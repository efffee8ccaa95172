/*
 * Shows one web page in a PalauWebView under a title bar with back, close and share controls, and
 * serves the page's bridge calls for video, shaking, the header and the share button. Its setup in
 * onCreate reads the "url" and "palau_*" extras, clears cookies and cache, and installs page and
 * chrome clients that drive the loading image, the error button, the close button and the title.
 * The back key first asks the page for its own back handler, then walks history, then removes an
 * inline video, and only then closes. A single video player and a single shake listener are kept
 * at a time, and each reports back to the page by a callback id. Resume and pause record visit
 * times and send a visit log through the dispatcher.
 */
package com.synero.module.web.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.synero.module.ad.utils.JZVideoAdUtils;
import com.synero.module.ad.utils.JZVideoBackListener;
import com.synero.module.framework.Interface.ShakeInterface;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.videoplayer.VideoPlayerInterface;
import com.synero.module.framework.web.PalauWebChromeClient;
import com.synero.module.framework.web.PalauWebView;
import com.synero.module.framework.web.PalauWebViewClient;
import com.synero.module.framework.web.WebEventReceiver;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ShakeListener;
import com.synero.module.web.R;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PalauWebActivity extends BaseWiseActivity implements VideoPlayerInterface, PalauWebView.PalauWebInterface, ShakeInterface {
    private static final String TAG = "PalauWebActivity";

    private PalauWebView mWebView;
    private FrameLayout mRootView;
    private Button mCloseBtn;
    private ImageButton mShareBtn;
    private ImageButton mErrorBtn;
    private RelativeLayout mBackRl;
    private TextView mTitleTv;
    private RelativeLayout mTitleRl;

    private PalauWebChromeClient mWebChromeClient;
    private PalauWebViewClient mWebViewClient;
    private WebEventReceiver mReceiver;
    private JZVideoPlayerStandard mVideoPlayer;
    /**
     * True while an inline player is on screen; the back path uses it to remove the video before
     * closing the screen.
     */
    private boolean isVideo = false;
    private String shareUrl;
    /**
     * URL of the load that failed, kept so the error button can retry it after the page has been
     * replaced with a blank one.
     */
    private String errorUrl;
    private ImageView iv_loading_gif;
    private ShakeListener shakeListener;
    /**
     * Id of the page function called when the video closes; set from the params of each playVideo
     * request.
     */
    private String closeVideoCallbackId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.palau_web_activity);

        String url = getIntent().getStringExtra("url");
        // Without a URL no WebView is set up, so mWebView stays null and the web-only paths below
        // check for that.
        if (url != null && !url.isEmpty()) {
            // Init WebView
            mRootView = (FrameLayout) findViewById(R.id.webContentView);
            mWebView = (PalauWebView) findViewById(R.id.webview);
            mWebView.init(this);
            mWebView.clearCache(true);
            mWebViewClient = new PalauWebViewClient(this) {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    //加载开始，隐藏加载html
                    hideLoadingGif();
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // Replaces the failed content with a blank page so the WebView's own error
                    // text is not shown behind the error button.
                    view.loadUrl("about:blank");
                    errorUrl = failingUrl;
                    showErrorView();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The close button only appears once there is history, because back alone
                    // would then walk pages instead of leaving.
                    if (view != null && view.canGoBack()) {
                        showCloseBtn();
                    } else {
                        hideCloseBtn();
                    }
                    if (view != null && view.getTitle() != null) {
                        String wTitle = view.getTitle();
                        // A title that is just a URL (a page with no title element reports its
                        // address) is shown as an empty title.
                        if (wTitle.startsWith("http://") || wTitle.startsWith("https://")) {
                            mTitleTv.setText("");
                        } else {
                            mTitleTv.setText(view.getTitle());
                        }
                    }
                }
            };
            mWebView.setWebViewClient(mWebViewClient);
            // Runs once the WebView exists, because it takes its context from mWebView, and before
            // loadUrl so the first load sends no old cookies.
            removeAllCookie();

            mWebChromeClient = new PalauWebChromeClient(this) {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    if (title != null) {
                        mTitleTv.setText(title);
                    }
                }
            };
            mWebView.setWebChromeClient(mWebChromeClient);

            // The title bar is wired after the clients are set and before loading, so the
            // callbacks above can already reach mTitleTv and mCloseBtn.
            initTitleView();

            // Load web content here
            mWebView.loadUrl(url);
        } else {
            // No page: the title's back and the back key close the screen.
            initTitleView();
            // initTitleView has just shown the loading image, and with no page there is no
            // onPageStarted to hide it.
            hideLoadingGif();
        }
    }

    private void initTitleView() {
        mCloseBtn = (Button) findViewById(R.id.close_btn);
        mShareBtn = (ImageButton) findViewById(R.id.share_btn);
        mBackRl = (RelativeLayout) findViewById(R.id.back_layout);
        mTitleTv = (TextView) findViewById(R.id.title);
        mTitleRl = (RelativeLayout) findViewById(R.id.title_layout);
        mErrorBtn = (ImageButton) findViewById(R.id.error_button);
        mErrorBtn.setVisibility(View.GONE);
        //请求前先显示加载html页面
        showLoadingGif();
        mErrorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideErrorView();
                // Retries the URL saved by onReceivedError; another failure shows the error view
                // again.
                mWebView.loadUrl(errorUrl);
            }
        });

        mBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back in the title bar only walks history and closes; unlike the back key it does
                // not ask the page or remove a video.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //header显示判断参数
        String palau_header = getIntent().getStringExtra("palau_header");

        //分享按钮显示判断参数
        String palau_share = getIntent().getStringExtra("palau_share");
        //分享标题
        getIntent().getStringExtra("palau_share_title");
        //分享内容
        getIntent().getStringExtra("palau_share_content");
        //分享连接url
        getIntent().getStringExtra("palau_share_url");

        //设置是否显示header
        if (palau_header != null && palau_header.equals("0")) {
            // Only an explicit "0" hides the header; a missing or other value leaves it shown.
            hideHeader();
        } else {
            showHeader();
        }

        //设置是否显示分享按钮
        if (palau_share != null && palau_share.equals("1")) {
            // Only an explicit "1" shows the share button here; otherwise it keeps the visibility
            // from the layout until the page calls showShareBtn.
            mShareBtn.setVisibility(View.VISIBLE);
        }

        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blank page loaded after an error has nothing to share, so the button does
                // nothing then.
                if (!mWebView.getUrl().equals("about:blank")) {
                    try {
                        // The shared title is whatever the title bar shows and the link is the
                        // current page URL, each URL-encoded in UTF-8; the content parameter is
                        // always empty.
                        String dispatchUrl = "behavior://share/?act=share&platform=all&title=" + URLEncoder.encode(mTitleTv.getText().toString(), "UTF-8") + "&ct=" + URLEncoder.encode("", "UTF-8") + "&url=" + URLEncoder.encode(mWebView.getUrl().toString(), "UTF-8");
                        Dispatcher.dispatch(dispatchUrl, PalauWebActivity.this);
                    } catch (Exception e) {
                        Log.e(PalauWebActivity.class.getSimpleName(), e.getMessage(), e);
                    }
                }
            }
        });

    }

    private void showLoadingGif() {
        // The view is looked up lazily because onPageStarted can call the hide method before or
        // after initTitleView has run.
        if (iv_loading_gif == null) {
            iv_loading_gif = (ImageView) findViewById(R.id.iv_loading_gif);
        }
        iv_loading_gif.setVisibility(View.VISIBLE);
    }

    private void hideLoadingGif() {
        if (iv_loading_gif == null) {
            iv_loading_gif = (ImageView) findViewById(R.id.iv_loading_gif);
        }
        iv_loading_gif.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (mWebChromeClient != null) {
            // Passed to the chrome client first, so results of activities it started reach it.
            mWebChromeClient.onActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
        }

        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
        }

        // Stopping the shake listener and unregistering the bridge receiver may fail, and those
        // exceptions are ignored so destroy still completes.
        try {
            if (null != shakeListener) {
                shakeListener.stop();
            }
            if (this.getReceiver() != null) {
                this.unregisterReceiver(this.getReceiver());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a press counts, so holding back does not run several back
        // steps.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Back
            if (mWebView == null || mErrorBtn.getVisibility() == View.VISIBLE) {
                return super.onKeyDown(keyCode, event);
            } else {
                // The key is consumed now and the real back step happens later, once the page has
                // answered.
                evaluateJavascript();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void evaluateJavascript() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Asks whether the page defines palauBackHander; WebView reports the boolean as
                // the string "true" or "false".
                mWebView.evaluateJavascript("javascript:typeof(palauBackHander) == 'function' ? true : false", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        //此处为 js 返回的结果
                        if ("true".equals(s)) {
                            // When the page has a handler it alone decides what back does and the
                            // native steps are skipped.
                            mWebView.loadUrl("javascript:palauBackHander()");
                        } else {
                            // Order of fallbacks: page history first, then an inline video, then
                            // closing the screen.
                            if (mWebView.canGoBack()) {
                                mWebView.goBack();
                            } else if (null != mVideoPlayer && isVideo) {
                                //返回时需要释放掉小窗口视频,否则视频会一直播放
                                removeVideoPlayer();
                            } else {
                                finish();
                            }
                        }
                    }
                });
            }
        });
    }

    public WebEventReceiver getReceiver() {
        return this.mWebView.getBridge().getReceiver();
    }

    public void setReceiver(WebEventReceiver receiver) {
        mReceiver = receiver;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void initVideoPlayer(final String videoUrl, Map<String, Object> params, boolean isFullScreenFirst) {
        // A new video replaces the previous one, which is taken off screen and released first.
        if (mVideoPlayer != null) {
            mRootView.removeView(mVideoPlayer);
            JZVideoPlayer.releaseAllVideos();
        }
        mVideoPlayer = new JZVideoPlayerStandard(this);
        // Clears the saved position for this URL so the video starts from the beginning.
        JZVideoPlayer.clearSavedProgress(getContext(), videoUrl);
        JZVideoAdUtils.getInstance().setJzVideoPlayerStandard(getContext(), mVideoPlayer, videoUrl, 0, "", "", new JZVideoBackListener() {
            @Override
            public void callback(HashMap<String, Object> param, Context context) {
                // Only a code of "200" from the ad helper starts playback by pressing the player's
                // start button.
                String code = param.get("code").toString();
                if ("200".equals(code)) {
                    mVideoPlayer.startButton.performClick();
                }
            }
        });

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        AbsoluteLayout.LayoutParams webParam = new AbsoluteLayout.LayoutParams(layoutParams);
        webParam.y = JZUtils.dip2px(this, (float) 0);
        webParam.x = JZUtils.dip2px(this, (float) 0);
        // Sixteen by nine, full screen width: a 1080-pixel wide screen gives 1080 * 9 / 16 = 607
        // pixels after integer division, placed at the top-left of the root layout.
        webParam.height = DensityUtil.getWidth(this) * 9 / 16; //高度为屏幕宽度的9/16
        webParam.width = DensityUtil.getWidth(this);    //  宽度为屏幕的宽度
        //关闭视频播放按钮显示
        mVideoPlayer.backButton.setVisibility(View.VISIBLE);
        mVideoPlayer.backButton.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                //调用移除播放器方法，关闭视频窗口,释放视频资源
                removeVideoPlayer();
            }
        });
        mRootView.addView(mVideoPlayer, webParam);

        // Marks the video as on screen so the next back key removes it before closing the screen.
        isVideo = true;
        //全屏播放
        if (isFullScreenFirst) {
            // Pressed after the player is attached, so the fullscreen switch has a view to act on.
            mVideoPlayer.fullscreenButton.performClick();
        }
    }

    private void removeVideoPlayer() {
        // Runs on the UI thread because the back key's JavaScript callback and the bridge can
        // reach this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mVideoPlayer != null) {
                    mRootView.removeView(mVideoPlayer);
                }
                JZVideoPlayer.releaseAllVideos();
                // Notifies the page before isVideo is reset, so the page learns of each close from
                // the back button, the back key or closeVideo.
                closeVideoCallback();
                isVideo = false;
            }
        });
    }

    @Override
    public void showHeader() {
        mTitleRl.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideHeader() {
        mTitleRl.setVisibility(View.GONE);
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
        mShareBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideShareBtn() {
        mShareBtn.setVisibility(View.GONE);
    }

    private void showErrorView() {
        mWebView.setVisibility(View.INVISIBLE);
        mErrorBtn.setVisibility(View.VISIBLE);
    }

    private void hideErrorView() {
        mErrorBtn.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
    }

    private void showCloseBtn() {
        if (mCloseBtn != null) {
            mCloseBtn.setVisibility(View.VISIBLE);
        }
    }

    private void hideCloseBtn() {
        if (mCloseBtn != null) {
            mCloseBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // When the video player consumes the back press, such as leaving fullscreen, the activity
        // stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void playVideo(final String videoUrl, final Map<String, Object> params, final boolean isFullScreenFirst) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Requests without params keep the callback id from the previous request.
                if (params != null) {
                    try {
                        // A value that is not a String throws here and is logged, leaving the
                        // previous id in place.
                        closeVideoCallbackId = (String) params.get("closeVideoCallbackId");
                    } catch (Exception e) {
                        Log.i(TAG, e.getMessage());
                    }
                }
                //调用播放视频方法
                initVideoPlayer(videoUrl, params, isFullScreenFirst);
            }
        });
    }

    @Override
    public void closeVideo() {
        removeVideoPlayer();
    }

    public void closeVideoCallback() {
        // Calls the page function whose id came with the last playVideo request.
        mWebView.getBridge().callJavaScriptFunction(closeVideoCallbackId);
    }

    @Override
    public void stateBarHide(boolean isHide) {
        // FLAG_FULLSCREEN hides the status bar while set and shows it again when cleared.
        if (isHide) {
            //取消状态栏

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else {
            //不隐藏状态栏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
    }

    public void shake(String callbackId) {
        final String callbackID = callbackId;
        // Only one listener is kept: the previous one is stopped so an older callback id no longer
        // fires.
        if (shakeListener != null) {
            shakeListener.stop();
        }
        // Every shake calls the page function named by the id given to the latest request.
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

    @Override
    public void onResume() {
        super.onResume();
        // Video playback is resumed and paused with the activity only once a player has been
        // created.
        if (null != mVideoPlayer) {
            JZVideoPlayer.goOnPlayOnResume();
        }
        // The in time and dispatch are recorded here and read back in onPause to build the visit
        // log.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time("PalauWebActivity");
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch(TextUtils.isEmpty(this.getIntent().getStringExtra("url")) ? "" : this.getIntent().getStringExtra("url"));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mVideoPlayer) {
            JZVideoPlayer.goOnPlayOnPause();
        }
        NativeStatVisitLogRefControl.INSTANCE.set_out_time("PalauWebActivity");
        // A missing or empty "url" extra is logged as an empty string; the numbers come from the
        // in and out times recorded for this screen name.
        NativeStatVisitLogBean eventLogBean = new NativeStatVisitLogBean(unique_id + "",
                "0",
                NativeStatVisitLogRefControl.INSTANCE.get_in_time("PalauWebActivity") + "",
                NativeStatVisitLogRefControl.INSTANCE.get_out_time("PalauWebActivity") + "",
                NativeStatVisitLogRefControl.INSTANCE.get_stay_time("PalauWebActivity") + "",
                NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch() + "",
                "",
                NativeStatVisitLogRefControl.INSTANCE.get_dispatch() + "",
                "0",
                ((TextUtils.isEmpty(this.getIntent().getStringExtra("url")) ? "" : this.getIntent().getStringExtra("url")) + ""), "", "", "", "", "");
        String detailString = JSONUtils.toJson(eventLogBean);
        // The log is sent as JSON, URL-encoded into the detail parameter, through the dispatcher
        // with no context.
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(detailString));
        // Clears the dispatch set in onResume, and onResume sets it again on the next visit.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }

    private void removeAllCookie() {
        // Creates the sync manager before using CookieManager, then syncs after both session and
        // persistent cookies are removed, so nothing from earlier sessions reaches the first page
        // load.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this.mWebView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        cookieSyncManager.sync();
    }
}
