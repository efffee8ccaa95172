/*
 * Reuses the in-app web screen for web payments.
 */
package com.synero.module.pay.views;

import android.os.Bundle;

import com.synero.module.framework.web.WebActivity;

/**
 * 网页支付：在应用内浏览器中打开支付凭据里的支付页面（extra "weblink"）
 */
public class PayWebViewActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the url extra is already set when the base screen starts.
        getIntent().putExtra("url", getIntent().getStringExtra("weblink"));
        super.onCreate(savedInstanceState);
    }
}
