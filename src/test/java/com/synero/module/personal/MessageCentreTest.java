/*
 * Drives the message centre screens against the in-process server and checks that each tap changes
 * the signed-in user's server record. Each test signs in with signIn, starts an activity through
 * the driver and polls the visible texts with runUntil. It then taps and asserts on both the
 * screen and the user JsonObject that signIn returned, which the server changes in place. tapRow
 * and find walk the view tree down from a window's decor view. unread calls the has-new-message
 * endpoint directly and blocks until it answers.
 */
package com.synero.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.personal.activity.PersonalMessageActivity;
import com.synero.module.personal.activity.PersonalMessageMainActivity;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.retrofit.api.RetrofitFactory;

import org.junit.Test;

import okhttp3.FormBody;

/** Jobs 64, 65 and 68: the message centre (v5 and the old one) and the unread count. */
public class MessageCentreTest extends PersonalAppTest {

    /** Taps the list row that shows text, as a finger would. */
    static void tapRow(View root, String text) {
        // If find returns null, the parent walk throws at once. The text must sit inside a
        // RecyclerView; without one, the climb fails with an exception instead of stopping.
        View v = find(root, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // The climb stops at the direct child of the RecyclerView, the row view that carries the
        // click listener, so the click reaches the adapter's row handler and not the inner label.
        v.performClick();
    }

    /**
     * Depth-first in child order, so the first TextView whose whole text equals the argument wins;
     * a partial match never counts, and null comes back when nothing matches.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Returns is_read as a string (the tests compare it with "1"), or null when no message has
     * that id.
     */
    private static String isRead(JsonObject u, String id) {
        for (JsonElement m : u.getAsJsonArray("messages")) {
            if (m.getAsJsonObject().get("id").getAsString().equals(id)) return m.getAsJsonObject().get("is_read").getAsString();
        }
        return null;
    }

    /**
     * The callers compare the result with 2.0, 1.0 and 0.0, so the count arrives as a Double and
     * not an int; blockingFirst makes the request finish before the value is read.
     */
    private static Object unread() {
        return RetrofitFactory.getRetrofitProxy(HostConstant.Api_Host, PersonalApi.class).getHasNewMessage("")
                .blockingFirst().getData().get("has_new_message");
    }

    @Test
    public void messageCentreListsReadsOneAndClears() {
        JsonObject u = signIn("1");
        PersonalMessageActivity centre = driver.start(PersonalMessageActivity.class);
        // Waiting for both titles makes sure the whole list has loaded before the mode buttons are
        // touched.
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("您的预约已受理"), 5000));
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("活动报名成功"), 5000));
        tap(centre, R.id.tv_edit);
        tap(centre, R.id.tv_cannel); // after 编辑 → 取消 a tapped row is read and loses its dot
        // A short run lets the list redraw after the edit mode closes, before the row is tapped.
        driver.run(100);
        tapRow(centre.getWindow().getDecorView(), "您的预约已受理");
        // The read flag is checked on the server record first, then the row's red dot is checked
        // on screen.
        assertTrue(driver.runUntil(() -> "1".equals(isRead(u, "101")), 5000));
        assertTrue(driver.runUntil(() -> {
            View row = find(centre.getWindow().getDecorView(), "您的预约已受理");
            while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
            // The dot must be INVISIBLE, not GONE, for this check to pass.
            return row.findViewById(R.id.iv_message_red).getVisibility() == View.INVISIBLE;
        }, 5000));
        tap(centre, R.id.tv_edit);
        tap(centre, R.id.tvDeleteAll);
        assertTrue(driver.runUntil(() -> !driver.topTexts().contains("活动报名成功"), 5000));
        // After delete-all only one message is left on the server, and it is 201; every other
        // message the user had has been removed.
        assertTrue(driver.runUntil(() -> u.getAsJsonArray("messages").size() == 1, 5000));
        assertEquals("201", u.getAsJsonArray("messages").get(0).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void unreadCountFollowsReadAndReadAll() {
        signIn("1");
        // Seed user 1 starts with two unread messages; reading 201 takes the count to 1, and
        // read-all takes it to 0.
        assertEquals(2.0, unread());
        PersonalApi api = RetrofitFactory.getRetrofitProxy(HostConstant.Api_Host, PersonalApi.class);
        api.readMessage("1", "201", new FormBody.Builder().build()).blockingFirst();
        assertEquals(1.0, unread());
        api.putReadAllMessage("1", new FormBody.Builder().build()).blockingFirst();
        assertEquals(0.0, unread());
        signIn("2");
        // User 2 has no unread messages.
        assertEquals(0.0, unread());
        // Even with "1" in the request, the list fetched under user 2's fresh tokens has no items.
        assertTrue(api.getMessageList("1", "0", "0", "0", "1", "20").blockingFirst().getData().getItems().isEmpty());
    }

    @Test
    public void oldMessageCentreListsAndMarksRead() {
        JsonObject u = signIn("1");
        driver.start(PersonalMessageMainActivity.class);
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("活动报名成功"), 5000));
        // The notification tab that opens first must not show the system message.
        assertFalse(driver.topTexts().contains("欢迎使用城市门户"));
        // 系统消息 shows its own screen; 通知 shows the kept one again
        Activity tab = driver.top();
        // The tab buttons live on the parent activity that hosts the tabs, so they are found
        // through getParent.
        tab.getParent().findViewById(R.id.btn_2).performClick();
        // follow lets the driver take up the activity the button started.
        driver.follow();
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("欢迎使用城市门户"), 5000));
        assertFalse(driver.topTexts().contains("活动报名成功"));
        tab.getParent().findViewById(R.id.btn_1).performClick();
        driver.follow();
        // Switching back must bring back the same tab instance, not a new one.
        assertEquals(tab, driver.top());
        tapRow(driver.top().getWindow().getDecorView(), "您的预约已受理");
        assertTrue(driver.runUntil(() -> "1".equals(isRead(u, "101")), 5000));
        // back on its tab closes the centre
        tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A full press is sent to the tab, down then up.
        tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        driver.follow();
        // Afterwards no instance of the centre is left.
        assertNull(driver.find(PersonalMessageMainActivity.class));
    }
}
