/*
 * Tests the QR scanner module. A QR code is generated and decoded back, then fed to the scanner as
 * the camera screen's result. The tests check which screen or dialog the scanner main activity
 * leads to. The scan helper dispatches a qrcode URL, answers from the camera activity with the
 * read text, and returns the scanner main activity for later checks.
 */
package com.synero.module.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.qrcode.QRCodeReader;
import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.mainapp.mainPage.TestActivity;
import com.synero.module.qrcode.activity.CustomScanActivity;
import com.synero.module.qrcode.activity.CustomScanMainActivity;
import com.synero.module.qrcode.utils.QrCodeUtil;
import com.synero.module.web.WebDispatch;
import com.synero.module.web.activity.PalauWebActivity;
import com.synero.start.AppDriver;
import com.synero.test.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

public class QrcodeTest extends AppTest {


    /** Opens the scanner and answers as the camera screen would, with what it read. */
    private CustomScanMainActivity scan(String url, String read) {
        // The callback passed to dispatch opens the palau web screen with the callback's
        // "response" parameter as its URL; scan mode answers the caller through it.
        Dispatcher.dispatch(url, driver.start(TestActivity.class), (param, context) -> Dispatcher.dispatch("native://web/?act=palau&url=" + param.get("response")));
        // Lets the started activities run, so the scanner main activity and its camera screen are
        // both up.
        driver.follow();
        CustomScanMainActivity main = driver.find(CustomScanMainActivity.class);
        Activity camera = driver.top();
        // The top must be exactly CustomScanActivity, the zxing capture screen, not a subclass or
        // another screen.
        assertEquals(CustomScanActivity.class, camera.getClass());
        // "SCAN_RESULT" is the extra in which zxing's IntentIntegrator reads the scanned text, so
        // the main activity receives read as the scan.
        camera.setResult(Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", read));
        camera.finish();
        // Finishing the camera delivers its result to the scanner main activity once the driver
        // follows.
        driver.follow();
        return main;
    }

    @Test
    public void scannedLinkOpensInTheBrowser() throws Exception {
        String link = server.base + "pages/demo.html";
        // Encodes the link with the app icon as a logo on a 300 x 300 bitmap.
        Bitmap qr = QrCodeUtil.createQRCodeWithLogo(link, 300, BitmapFactory.decodeResource(driver.app().getResources(), R.drawable.icon));
        int[] pixels = new int[300 * 300];
        qr.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        // Decoding the pixels with zxing shows the code stays readable under the logo, and the
        // decoded text, not the link, is what gets scanned.
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels)))).getText();

        CustomScanMainActivity main = scan("native://qrcode/?act=index", read);
        assertTrue(driver.runUntil(() -> driver.find(PalauWebActivity.class) != null, 5000));
        // The web view's last loaded URL must equal the link, so the text survives encode, decode
        // and dispatch unchanged.
        assertEquals(link, shadowOf(driver.find(PalauWebActivity.class).getWebView()).getLastLoadedUrl());
        // The scanner main activity finishes after handing the link off.
        assertTrue(main.isFinishing());
    }

    @Test
    public void scanModeAnswersTheCallerAndApiCodesShowTheirMessage() {
        // With act=scan the read text goes back to the caller's callback, which here opens the web
        // screen.
        scan("native://qrcode/?act=scan", server.base + "pages/audio.html");
        assertTrue(driver.runUntil(() -> driver.find(PalauWebActivity.class) != null, 5000));

        scan("native://qrcode/?act=index", "api://success?url=" + server.base + "v4/qrcode/scan?code=checkin-2026");
        assertTrue(dialogShows("签到成功，欢迎参加城市开放日"));
        scan("native://qrcode/?act=index", "api://success?url=" + server.base + "v4/qrcode/scan?code=none");
        assertTrue(dialogShows("二维码已失效"));
        // a code naming another host is not sent the app's signed request
        CustomScanMainActivity other = scan("native://qrcode/?act=index", "api://success?url=http://scan.example/v4/qrcode/scan?code=checkin-2026");
        // For a URL on another host, the only outcome checked is that the scanner main activity
        // finishes.
        assertTrue(driver.runUntil(other::isFinishing, 5000));
    }

    private boolean dialogShows(String text) {
        // Polls for up to 5000 ms until the latest dialog exists and its decor view holds this
        // text.
        return driver.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text), 5000);
    }
}
