package com.synero.module.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.mainapp.mainPage.MainDispatch;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.synero.test.AppTest;
import com.synero.test.Recorder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

import static org.robolectric.Shadows.shadowOf;

public class DispatcherTest extends AppTest {

    @Test
    public void nativeUrlGoesToItsKeyWithDecodedParams() {
        Recorder r = Recorder.on("news");
        // The url parameter is encoded once more so that its own ? and & stay inside the value.
        // The %-escapes and the + for a space are decoded before the map reaches the module.
        Dispatcher.dispatch("native://news/?act=search&q=%E5%A4%A9%E6%B0%94+x&url=" + java.net.URLEncoder.encode("http://a/?b=1&c=2"), driver.app());
        assertEquals("search", r.last().get("act"));
        assertEquals("天气 x", r.last().get("q"));
        assertEquals("http://a/?b=1&c=2", r.last().get("url"));
        Dispatcher.dispatch("native://news?act=index");
        assertEquals("index", r.last().get("act"));
        // An unknown host and a string that is not a URI reach no recorded module, so the count
        // stays at the two news calls above.
        Dispatcher.dispatch("native://nobody/?act=index");
        Dispatcher.dispatch("not a url");
        assertEquals(2, r.calls.size());
    }

    @Test
    public void httpOpensTheWebScreenAndCallbacksComeBackById() {
        Recorder web = Recorder.on("web");
        Dispatcher.OnBackListener back = (param, context) -> { };
        // An https link goes to the web module with act palau and the link untouched, and the
        // listener passed in travels with it.
        Dispatcher.dispatch("https://example.org/page?x=1", back);
        assertEquals("palau", web.last().get("act"));
        assertEquals("https://example.org/page?x=1", web.last().get("url"));
        assertTrue(web.listeners.get(0) == back);
        // registerCallBack hands out an id under which getCallBack finds the same listener; an id
        // that was never handed out gives null.
        int id = Dispatcher.registerCallBack(back);
        assertTrue(Dispatcher.getCallBack(id) == back);
        assertNull(Dispatcher.getCallBack(id + 1000));
    }

    @Test
    public void behaviorActions() {
        Recorder login = Recorder.on("login", "share");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dispatcher.dispatch("behavior://login?cb=" + java.net.URLEncoder.encode("native://x/?act=y&z=1"), activity);
        assertEquals("index", login.last().get("act"));
        assertEquals("native://x/?act=y&z=1", login.last().get("cb"));
        // The share behavior reaches the share module, which the same Recorder watches, so last()
        // carries its title.
        Dispatcher.dispatch("behavior://share/?act=share&title=t", activity);
        assertEquals("t", login.last().get("title"));
        Dispatcher.dispatch("behavior://tel?no=12345", activity);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals("tel://12345", dial.getDataString());
        Dispatcher.dispatch("behavior://back", activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homePageIndexBringsTheMainScreenAndAnswersOne() {
        // A one-slot array lets the lambda store the listener's answer.
        final Object[] response = new Object[1];
        Dispatcher.dispatch("native://homePage/?act=index", driver.app(), (param, context) -> response[0] = param.get("response"));
        assertEquals("1", response[0]);
        Intent main = shadowOf(driver.app()).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        // With a null context the main screen is still started on the application, and act modules
        // asks for the home tab through EXTRA_TAB.
        Dispatcher.dispatch("native://homePage/?act=modules", (Context) null);
        assertEquals(MainTabActivity.TAB_HOME, shadowOf(driver.app()).getNextStartedActivity().getIntExtra(MainTabActivity.EXTRA_TAB, -1));
    }
}
