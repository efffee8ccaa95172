/*
 * Runs the update check with a faked installed version. check swaps the version name in
 * AppCenter's PackageInfo, starts MainTabActivity and waits up to 3000 ms for an UpdateTipsDialog.
 */
package com.synero.module.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.pm.PackageInfo;

import com.synero.module.framework.utils.AppCenter;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.synero.start.AppDriver;
import com.synero.test.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class UpdateTest extends AppTest {

    private Dialog check(String installed) {
        PackageInfo info = ReflectionHelpers.getField(AppCenter.INSTANCE, "info");
        String was = info.versionName;
        info.versionName = installed;
        try {
            driver.start(MainTabActivity.class);
            // The wait's result is ignored. When no dialog comes, shown returns null after the
            // full 3000 ms.
            driver.runUntil(() -> shown() != null, 3000);
            return shown();
        } finally {
            // Restoring in finally keeps the faked name from leaking into later checks, even when
            // starting the screen fails.
            info.versionName = was;
        }
    }

    private static Dialog shown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof UpdateTipsDialog) return d;
        return null;
    }

    @Test
    public void newerVersionOnServerShowsTheDialog() {
        Dialog dialog = check("1.0.0");
        assertTrue(dialog instanceof UpdateTipsDialog);
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("1. 新增扫码签到\n2. 修复已知问题"));
    }

    @Test
    public void sameOrNewerInstalledVersionShowsNothing() {
        assertNull(check("1.1.0"));
        // "1.10" must also count as not older than the server's version.
        assertNull(check("1.10"));
    }
}
