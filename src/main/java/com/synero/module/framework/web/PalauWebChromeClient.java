/*
 * Bridges an H5 page's file input to the system chooser and back. onShowFileChooser keeps the
 * page's callback and starts the chooser Activity. The host Activity must forward its
 * onActivityResult here, which hands the chosen Uris to the page. The pending callback is the only
 * shared state, and at most one is held.
 */
package com.synero.module.framework.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 处理H5的文件选择（<input type="file">）：打开系统选择页面，
 * 宿主页面在 onActivityResult 中转给 {@link #onActivityResult}，选中的文件再交回H5。
 */
public class PalauWebChromeClient extends WebChromeClient {
    public static final int FILE_CHOOSER_REQUEST_CODE = 5173;

    private Activity mActivity;
    private ValueCallback<Uri[]> mFilePathCallback;

    public PalauWebChromeClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // 上一次的选择还没返回时先结束它
        if (mFilePathCallback != null) {
            // A chooser still waiting is answered with null first, so the page's earlier request
            // is closed before it is replaced.
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        mActivity.startActivityForResult(fileChooserParams.createIntent(), FILE_CHOOSER_REQUEST_CODE);
        // Returning true keeps the callback here, so it must later get a value from
        // onActivityResult.
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results for other request codes, or with nothing pending, belong to someone else and are
        // left alone.
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || mFilePathCallback == null) {
            return;
        }
        // parseResult gives null when the user cancels. Clearing the field afterwards makes a
        // repeated result a no-op.
        mFilePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, intent));
        mFilePathCallback = null;
    }
}
