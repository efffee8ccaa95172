/*
 * Covers the launch path. SplashActivity shows a cached ad for a stored time and then opens
 * MainTabActivity, each of whose tabs loads its data from the server. A tap on the ad opens the
 * main screen with the ad's link on top, while skip and back cut the splash short, and back on the
 * main screen exits and resets preference flags. idle moves the main looper's clock and
 * driver.follow brings up started activities, so splash timings are tested by clock time rather
 * than by waiting.
 */
package com.synero.module.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;

import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.homepage.HomeFeedTest;
import com.synero.module.homepage.activity.HomePageMainActivity;
import com.synero.module.library.util.FileUtil;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.synero.module.mainapp.mainPage.SplashActivity;
import com.synero.module.news.activity.ReadingListActivity;
import com.synero.test.AppTest;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

public class StartTest extends AppTest {

    /**
     * Moves the main looper's clock forward by ms, then lets the driver bring up any activities
     * asked for meanwhile.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        driver.follow();
    }

    @Test
    public void splashThenMainScreenWithTheHomeCards() {
        driver.start(SplashActivity.class);
        // At 1.5 s the splash still shows; by 5 s in total the main screen exists.
        idle(1500);
        assertNull(driver.find(MainTabActivity.class));
        idle(3500);
        assertNotNull(driver.find(MainTabActivity.class));
        driver.runUntil(() -> driver.top() instanceof HomePageMainActivity
                && HomeFeedTest.loaded((HomePageMainActivity) driver.top()), 8000);
        assertTrue(HomeFeedTest.loaded((HomePageMainActivity) driver.top()));
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("城市服务一站办理"), 5000));
        // the splash ad of this start is downloaded for the next one
        driver.runUntil(() -> new File(FileUtil.getDownloadFilePath(driver.app()), "splash.jpg").exists(), 5000);
        assertEquals("native://weather/?act=index", PreferenceUtil.getString(driver.app(), "SplashAd_weblink"));
        // the main screen is a singleTask one: back on its home tab closes the app
        driver.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        driver.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        driver.follow();
        assertNull(driver.top());
    }

    @Test
    public void eachTabOfTheMainScreenShowsItsServerData() {
        MainTabActivity main = driver.start(MainTabActivity.class);
        // Each row pairs a tab tag with a text its screen shows once its data has arrived.
        String[][] tabs = {{"news", "头条"}, {"citycenter", "热门服务"}, {"person", "登录/注册"}};
        for (String[] tab : tabs) {
            main.getTabHost().setCurrentTabByTag(tab[0]);
            driver.follow();
            assertTrue(tab[0], driver.runUntil(() -> driver.topTexts().contains(tab[1]), 8000));
        }
    }

    @Test
    public void launchRouteOpensTheSplash() {
        // Dispatched with no context, the launch route still starts the splash.
        com.synero.module.framework.dispatcher.Dispatcher.dispatch("native://launch/?act=index");
        driver.follow();
        assertNotNull(driver.find(SplashActivity.class));
        // back leaves the app: the splash's progress bar opens no main screen afterwards
        driver.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        driver.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Five seconds is past the splash's usual run, yet no main screen may appear.
        idle(5000);
        assertNull(driver.find(MainTabActivity.class));
    }

    @Test
    public void showTimeFromTheCachedAdAndSkip() {
        PreferenceUtil.putInt(driver.app(), "SplashAd_ShowTime", 2);
        driver.start(SplashActivity.class);
        // Calls the looper directly instead of idle, so that follow does not consume the started
        // intents and they can still be counted below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // its timer and its progress bar both end at 2 s: the main screen is asked for once
        int mains = 0;
        // Drains the started-intent queue, counting the starts of the main screen.
        for (Intent i; (i = shadowOf(driver.app()).getNextStartedActivity()) != null; ) {
            if (MainTabActivity.class.getName().equals(i.getComponent().getClassName())) mains++;
        }
        assertEquals(1, mains);
        driver.follow();
        assertNotNull(driver.find(MainTabActivity.class));

        SplashActivity again = driver.start(SplashActivity.class);
        again.findViewById(R.id.skip).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void tapOnTheCachedAdOpensMainAndTheAdsLink() throws Exception {
        // Writes a small JPEG as the cached ad image, with an image url and link stored as an
        // earlier start would have left them.
        File f = new File(FileUtil.getDownloadFilePath(driver.app()), "splash.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PreferenceUtil.putString(driver.app(), "SplashAd_imageurl", server.base + "files/orange.png");
        PreferenceUtil.putString(driver.app(), "SplashAd_weblink", "native://news/?act=index");
        SplashActivity splash = driver.start(SplashActivity.class);
        // the server's ad has changed meanwhile: it is stored for the next start
        assertTrue(driver.runUntil(() -> "native://weather/?act=index".equals(PreferenceUtil.getString(driver.app(), "SplashAd_weblink")), 2000));
        splash.findViewById(R.id.splash_img).performClick();
        assertTrue(splash.isFinishing());
        // A short idle lets both starts happen: the main screen, then the news list on top of it.
        idle(10);
        // the shown ad's target opens on top of the main screen
        assertTrue(driver.top() instanceof ReadingListActivity);
        assertNotNull(driver.find(MainTabActivity.class));
    }

    @Test
    public void backOnTheMainScreenExitsAndResetsTheAdFlags() {
        PreferenceUtil.putBoolean(driver.app(), "balance_ad", true);
        MainTabActivity main = driver.start(MainTabActivity.class);
        // onKeyDown is called directly on the main screen, which is on its default tab.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertFalse(PreferenceUtil.getBoolean(driver.app(), "balance_ad"));
        assertTrue(PreferenceUtil.getBoolean(driver.app(), "needPlayerNoWifi_tip"));
    }
}
