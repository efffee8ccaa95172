/*
 * Drives the push module through the driver and the stub server. It covers three paths:
 * registering a device and switching push off and on through dispatch; a custom message delivered
 * to MyPushIntentService, which posts a notification whose tap reaches PalauWebActivity through
 * UMPushDetailActivity; and a vendor click screen that opens the same link and then closes itself.
 * message builds the payload each delivery carries, and opensPushedLink is the final check they
 * share, that the payload's extra link was loaded.
 */
package com.synero.module.upush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.app.Constant;
import com.synero.module.mainapp.mainPage.MainDispatch;
import com.synero.module.upush.activity.MiPushActivity;
import com.synero.module.upush.activity.UMPushDetailActivity;
import com.synero.module.web.WebDispatch;
import com.synero.module.web.activity.PalauWebActivity;
import com.synero.test.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

public class UPushTest extends AppTest {


    /**
     * Builds the push payload. body holds title, text and custom; extra.link points at the stub
     * server's demo page, which is the URL opensPushedLink expects. custom is inserted as is, so
     * callers pass text already escaped for a JSON string, or "" for none.
     */
    private String message(String custom) {
        return "{\"body\":{\"title\":\"停水通知\",\"text\":\"明日9点至17点停水\",\"custom\":\"" + custom + "\"},"
                + "\"extra\":{\"link\":\"" + server.base + "pages/demo.html\"}}";
    }

    private void opensPushedLink() {
        // The web screen can start after a delay, so the driver waits up to 8 s for it before its
        // last loaded URL is read.
        assertTrue(driver.runUntil(() -> driver.find(PalauWebActivity.class) != null, 8000));
        assertEquals(server.base + "pages/demo.html", shadowOf(driver.find(PalauWebActivity.class).getWebView()).getLastLoadedUrl());
    }

    @Test
    public void registersAndSwitchesPushOnAndOff() {
        UPushInitUtil.init(driver.app());
        driver.run(50);
        // After 50 ms of looper time, a token of at least 32 characters and channel "4" show that
        // registration finished.
        assertTrue(Constant.deviceToken.length() >= 32);
        assertEquals("4", Constant.push_channel);
        // Each switch is checked through the enabled flag of this preference file, read with the
        // opposite default, so an assertion fails if the flag was never written.
        android.content.SharedPreferences prefs = driver.app().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        Dispatcher.dispatch("native://upush/?act=close");
        assertFalse(prefs.getBoolean("enabled", true));
        Dispatcher.dispatch("native://upush/?act=open");
        assertTrue(prefs.getBoolean("enabled", false));
    }

    @Test
    public void customPushShowsNotificationThatOpensItsLink() {
        // The topic object is escaped twice: once for Java, and once because message places it
        // inside a JSON string value.
        Intent delivered = new Intent(driver.app(), MyPushIntentService.class).putExtra("body", message("{\\\"topic\\\":\\\"appName:startService\\\"}"));
        // The service is built and started directly rather than through the driver, so its
        // notification and the service it starts are read from the shadows.
        Robolectric.buildService(MyPushIntentService.class, delivered).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) driver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("停水通知", shadowOf(n).getContentTitle());
        assertEquals(NotificationService.class.getName(), shadowOf(driver.app()).getNextStartedService().getComponent().getClassName());
        // The notification's content intent is a PendingIntent; its saved intent is the screen a
        // tap would open, and the test starts that screen by hand.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(UMPushDetailActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(UMPushDetailActivity.class, tap).setup();
        opensPushedLink();
    }

    @Test
    public void vendorPushClickOpensItsLink() {
        // With an empty custom field, the vendor screen still opens the link from extra, and it
        // must finish itself afterwards.
        Intent click = new Intent(driver.app(), MiPushActivity.class).putExtra("body", message(""));
        MiPushActivity a = Robolectric.buildActivity(MiPushActivity.class, click).setup().get();
        opensPushedLink();
        assertTrue(a.isFinishing());
    }
}
