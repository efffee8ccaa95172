/*
 * Relays broadcasts to the page. When an intent's action is one the bridge has registered, it
 * calls the JavaScript function whose id is in the intent's "callback" extra.
 */
package com.synero.module.framework.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

public class WebEventReceiver extends BroadcastReceiver {
    private WebBridge mBridge;
    private WebView mWebView;

    public WebEventReceiver(WebBridge bridge) {
        mBridge = bridge;
        if (mBridge != null) {
            mWebView = mBridge.getWebView();
        }
    }

    /**
     * Ignores intents whose action is missing or is not a key in the bridge's action map.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (mBridge != null && mBridge.getActions() != null && intent.getAction() != null &&
                mWebView != null && mBridge.getActions().containsKey(intent.getAction())) {
            String callbackId = intent.getStringExtra("callback");
            mBridge.callJavaScriptFunction(callbackId);
        }
    }

}
