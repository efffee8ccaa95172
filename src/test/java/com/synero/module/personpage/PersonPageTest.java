/*
 * Tests the "my" tab page, PersonPageWiseActivity. It checks that the main screen's "person" tab
 * hosts the page, what the page shows signed out and signed in, and which user routes its rows
 * dispatch. Before each test a listener registered for the "user" key records "user:" plus the act
 * parameter instead of opening a screen. The tests then compare that recorded list.
 */
package com.synero.module.personpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.synero.module.personal.PersonalAppTest;
import com.synero.module.personpage.activity.PersonPageWiseActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The "my" tab. A recorder stands for the user key's dispatch (UserDispatch), and the test checks
 * the URLs the rows dispatch.
 */
public class PersonPageTest extends PersonalAppTest {
    /**
     * Filled in tap order by the recorder. JUnit builds a new instance for each test, so every
     * test starts with an empty list.
     */
    private final List<String> dispatched = new ArrayList<>();

    @Before
    public void recordUserRoutes() {
        HashMap<String, Dispatcher.OnDispatchListener> map = new HashMap<>();
        // The recorder never calls the listener or starts an activity, so the page stays on top
        // for the following taps.
        map.put("user", (params, context, listener) -> dispatched.add("user:" + params.get("act")));
        Dispatcher.registerDispatch(map);
    }

    @Test
    public void myTabIsATabOfTheMainScreen() {
        MainTabActivity main = driver.start(MainTabActivity.class);
        // Reads the intent behind the tab spec tagged "person" through Robolectric shadows of the
        // TabHost and its spec.
        Intent content = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("person")).getContentAsIntent();
        assertEquals(PersonPageWiseActivity.class.getName(), content.getComponent().getClassName());
    }

    @Test
    public void loggedOutShowsTheLoginEntryAndSettingsStayReachable() {
        PersonPageWiseActivity page = driver.start(PersonPageWiseActivity.class);
        // Signed out, the page shows the login entry and every counter at 0.
        assertTrue(driver.runUntil(() -> driver.topTexts().containsAll(java.util.Arrays.asList("登录/注册", "积分 0", "卡券 0", "余额 0")), 5000));
        tap(page, R.id.ll_home_wdxx);
        tap(page, R.id.ll_home_xtsz);
        driver.run(100);
        // Of the two taps, only the settings row dispatches; the message row records nothing while
        // signed out.
        assertEquals(java.util.Collections.singletonList("user:setting"), dispatched);
    }

    @Test
    public void loggedInShowsTheProfileCountersAndOpensEachRow() {
        signIn("1");
        PersonPageWiseActivity page = driver.start(PersonPageWiseActivity.class);
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("余额 12.34"), 5000));
        // Signed in, the page shows the user's name, points and card count from the profile.
        assertTrue(driver.runUntil(() -> driver.topTexts().containsAll(java.util.Arrays.asList("张小明", "积分 320", "卡券 2")), 5000));
        // Tapped in this order, the eight views must produce exactly the eight routes listed
        // below, in the same order.
        for (int id : new int[]{R.id.personal_main_pic, R.id.tv_icon_1, R.id.tv_icon_2, R.id.tv_icon_3, R.id.tv_icon_4,
                R.id.ll_home_wdxx, R.id.ll_home_zhaq, R.id.ll_home_xtsz}) {
            tap(page, id);
        }
        assertEquals(java.util.Arrays.asList("user:personalData", "user:scoreInfo", "user:privilege", "user:recharge",
                "user:myBill", "user:message", "user:accountSafe", "user:setting"), dispatched);
    }
}
