/*
 * Decides where links go: http and https pages load inside the WebView, and any other scheme goes
 * to Dispatcher with the host Activity. It also owns a lazily built loading dialog that H5 can
 * show, and that each finished page closes.
 */
package com.synero.module.framework.web;

import android.app.Activity;
import android.app.ProgressDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.synero.module.framework.dispatcher.Dispatcher;

/**
 * http(s) 页面在当前 WebView 中打开，其他链接（native://、behavior:// 等）交给 Dispatcher；
 * 另提供H5可调用的加载框（showLoading/hideLoading）。
 */
public class PalauWebViewClient extends WebViewClient {
    private Activity mActivity;
    private ProgressDialog mLoadingDialog;

    public PalauWebViewClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // False lets the WebView load the page itself.
            return false;
        }
        // True tells the WebView the link was handled, so it does not try to load it.
        Dispatcher.dispatch(url, mActivity);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // 页面加载完不再保留加载框
        hideLoading();
    }

    public void showLoading() {
        // A finishing Activity can no longer show a window, so the dialog is skipped.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            // The dialog is built once and reused by later calls.
            mLoadingDialog = new ProgressDialog(mActivity);
            mLoadingDialog.setMessage("正在加载，请稍候...");
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.show();
    }

    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
