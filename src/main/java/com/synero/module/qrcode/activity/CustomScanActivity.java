package com.synero.module.qrcode.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * 自定义扫描界面：zxing 的相机扫描界面，扫描结果由 IntentIntegrator 交回 CustomScanMainActivity
 */
public class CustomScanActivity extends CaptureActivity {
}
