/*
 * Wraps a WebView with the app's settings, a JavaScript bridge and two gesture hooks for the
 * hosting screen. Callers must call init with the hosting activity before loading pages: it
 * configures settings, creates the WebBridge that scripts reach as window.SZJSBridge, and creates
 * the pinch detector. dispatchTouchEvent feeds every touch to that detector, and
 * ScaleGestureListener reports a finished pinch to the page through the bridge, using the id
 * stored by enableZoom. Scroll movement goes as deltas to an optional OnScrollChangedCallback, and
 * release detaches and destroys the view.
 */
package com.synero.module.framework.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.synero.module.framework.network.utils.UserAgentUtils;

public class PalauWebView extends WebView {
    private WebBridge mBridge;
    private Handler mHadler;
    private Context mContext;
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * Holds the last per-event factor seen in onScale. It starts at -1, which onScaleEnd treats as
     * no pinch to report.
     */
    float scale = -1;
    private String zoomCallbackId;
    private OnScrollChangedCallback mOnScrollChangedCallback;

    public PalauWebView(Context context) {
        this(context, null);
    }

    public PalauWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Must run before the first load. The bridge returned by getBridge is created only here, and
     * the detector used in dispatchTouchEvent is created only here or in enableZoom, so both are
     * null before that.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void init(Activity activity) {
        WebSettings webSettings = getSettings();
        // 让WebView能够执行javaScript
        webSettings.setJavaScriptEnabled(true);
        // 设置User-Agent
        webSettings.setUserAgentString(UserAgentUtils.getPalauUserAgent());
        // 开启应用缓存
        webSettings.setAppCacheEnabled(true);
        // 开启DOM存储功能
        webSettings.setDomStorageEnabled(true);
        // 页面自适应屏幕宽度
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Sets the default charset for pages that declare none.
        webSettings.setDefaultTextEncodingName("gb2312");

        // Mixed-content mode needs API 21; on older releases the WebView default stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Remote WebView debugging is switched on only when the app's manifest marks it
        // debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(
                    (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        // 初始化自定义的交互对象
        mBridge = new WebBridge(activity, this, mHadler);
        // 然后使用WebView的addJavascriptInterface方法传入bridge（js直接可通过window.SZJSBridge.XXX调用我们注入的方法）
        this.addJavascriptInterface(mBridge, "SZJSBridge");

        mScaleGestureDetector = new ScaleGestureDetector(mContext, new ScaleGestureListener());

    }

    /**
     * Takes the view out of its parent, stops loading and destroys it, for a fragment that is gone.
     */
    public void release() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        stopLoading();
        destroy();
    }

    public WebBridge getBridge() {
        return mBridge;
    }

    /**
     * Stores the callback id for pinch results and installs a fresh detector, dropping any gesture
     * the old one was tracking.
     */
    public void enableZoom(String callbackId) {
        zoomCallbackId = callbackId;
        mScaleGestureDetector = new ScaleGestureDetector(mContext, new ScaleGestureListener());
    }

    /**
     * The page always receives the event through super. Once a detector exists, though, the method
     * returns the detector's answer instead of the WebView's, so the detector decides whether the
     * touch counts as consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean retVal;
        if (mScaleGestureDetector == null) {
            retVal = super.dispatchTouchEvent(ev);
        } else {
            super.dispatchTouchEvent(ev);
            retVal = mScaleGestureDetector.onTouchEvent(ev);
        }
        return retVal;
    }

    class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // getScaleFactor is relative to the previous event, so only the last step of the pinch
            // is kept here.
            scale = detector.getScaleFactor();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        /**
         * Reports direction only. A last factor above 1, such as 1.2, sends "1"; below 1, such as
         * 0.8, sends "0"; exactly 1 or the initial -1 sends nothing.
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (scale != 1.0 && !(scale <= 0)) {
                if (scale > 1.0) {
                    mBridge.callJavaScriptFunction(zoomCallbackId, "1");
                } else {
                    mBridge.callJavaScriptFunction(zoomCallbackId, "0");
                }
            }
        }
    }

    public interface PalauWebInterface {
        void showHeader();

        void hideHeader();

        void showLoading();

        void hideLoading();

        void showShareBtn();

        void hideShareBtn();
    }

    public interface PalauWebViewInterface {
        void showHeader();

        void hideHeader();
    }

    public interface OnScrollChangedCallback {
        public void onScroll(int dx, int dy);
    }

    /**
     * Converts absolute positions to deltas: scrolling from top 100 to top 160 reports onScroll(0,
     * 60).
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null)
            mOnScrollChangedCallback.onScroll(l - oldl, t - oldt);
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return mOnScrollChangedCallback;
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }
}
