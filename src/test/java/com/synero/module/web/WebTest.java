package com.synero.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.floatwindow.FloatWindowService;
import com.synero.module.framework.web.PalauWebView;
import com.synero.module.framework.web.WebActivity;
import com.synero.module.framework.web.WebBridge;
import com.synero.module.imageviewer.ImageviewerActivity;
import com.synero.module.imageviewer.ImageviewerDispatch;
import com.synero.module.web.activity.PalauWebActivity;
import com.synero.test.AppTest;
import com.synero.test.Fetch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Scanner;

import cn.jzvd.JZVideoPlayerStandard;

public class WebTest extends AppTest {
    /** What the share and login modules (not in the build yet) were asked, and their answers. */
    private final HashMap<String, HashMap<String, String>> asked = new HashMap<>();

    @Before
    public void routes() {
        // JUnit runs the base class's @Before first, so AppTest has already waited for the app's
        // dispatch table before these keys are registered.
        HashMap<String, Dispatcher.OnDispatchListener> map = new HashMap<>();
        for (final String key : new String[]{"share", "login"}) {
            // Each handler stores its params under its own key, so an empty asked proves that no
            // bad call reached either handler; a later call replaces the earlier one.
            map.put(key, (params, context, listener) -> {
                asked.put(key, params);
                HashMap<String, Object> answer = new HashMap<>();
                answer.put("code", "200");
                answer.put("response", "1");
                // The answer goes back only when the caller passed a listener.
                if (listener != null) listener.onBack(answer, context);
            });
        }
        Dispatcher.registerDispatch(map);
    }

    private PalauWebActivity open(String params) throws Exception {
        // The old top is remembered so that a new screen is detected even when a PalauWebActivity
        // is already on top. params is appended as is, so callers start it with & and URL-encode
        // any url value; an empty string opens a screen with no url.
        android.app.Activity before = driver.top();
        Dispatcher.dispatch("native://web/?act=palau" + params);
        assertTrue(driver.runUntil(() -> driver.top() != before && driver.top() instanceof PalauWebActivity, 5000));
        return (PalauWebActivity) driver.top();
    }

    private String page(String name) {
        return server.base + "pages/" + name;
    }

    private static String lastJs(WebView web) {
        // The shadow keeps the last URL passed to loadUrl, including javascript: calls, so this
        // gives either the page or the latest callback.
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The web view's part: the page arrives from the server and its title is reported. */
    private void load(PalauWebActivity a) throws Exception {
        String url = lastJs(a.getWebView());
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes the whole stream one token, so next() returns the full page.
            String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // (?s) lets .* cross line breaks. A page with no title tag does not match, so the
            // whole HTML is passed as the title.
            String title = html.replaceAll("(?s).*<title>(.*)</title>.*", "$1");
            // Calls the chrome client as a real web view would; this is what puts the page title
            // into the screen's title bar.
            shadowOf(a.getWebView()).getWebChromeClient().onReceivedTitle(a.getWebView(), title);
        }
    }

    private WebBridge bridge(PalauWebActivity a) {
        return ((PalauWebView) a.getWebView()).getBridge();
    }

    @Test
    public void opensPageWithTitleAndShareButton() throws Exception {
        // palau_share=1 shows the share button, and its click sends the page title and URL to the
        // share handler.
        PalauWebActivity a = open("&palau_share=1&url=" + URLEncoder.encode(page("demo.html"), "UTF-8"));
        assertEquals(page("demo.html"), lastJs(a.getWebView()));
        load(a);
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("城市服务"), 5000));
        View share = a.findViewById(R.id.share_btn);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        assertEquals("城市服务", asked.get("share").get("title"));
        assertEquals(page("demo.html"), asked.get("share").get("url"));

        // palau_header=0 hides both the title bar and the share button.
        PalauWebActivity bare = open("&palau_header=0&url=" + URLEncoder.encode(page("audio.html"), "UTF-8"));
        assertEquals(View.GONE, bare.findViewById(R.id.title_layout).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.share_btn).getVisibility());

        // with no URL there is no page: the title's back, or the back key, closes the screen
        PalauWebActivity empty = open("");
        empty.findViewById(R.id.back_layout).performClick();
        assertTrue(empty.isFinishing());
        PalauWebActivity again = open("&url=");
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
    }

    @Test
    public void bridgeNavigatesAndDeliversEvents() throws Exception {
        // A plain page URL also dispatches to PalauWebActivity.
        Dispatcher.dispatch(page("demo.html"));
        assertTrue(driver.runUntil(() -> driver.top() instanceof PalauWebActivity, 5000));
        PalauWebActivity a = (PalauWebActivity) driver.top();
        WebBridge bridge = bridge(a);
        assertEquals("1.1", bridge.nativeVersion());
        // Registering cb7 for paid makes sendEvent load a javascript: call carrying that callback
        // id once the looper turns.
        bridge.addEventListenerCallback("paid", "cb7");
        bridge.sendEvent("paid");
        driver.run(100);
        assertEquals("javascript:PalauAPI._handleMessageFromObjC('cb7')", lastJs(a.getWebView()));
        // with a second listener, the first event still calls its page back once: each delivery is a task of
        // the main looper, so run them one at a time, a blank load before each telling its call from the last
        bridge.addEventListenerCallback("closed", "cb8");
        bridge.sendEvent("paid");
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        int calls = 0;
        // Each task runs alone after a blank load. So a cb7 in the last URL means that very task
        // called cb7, and the count must stay 1 rather than one per registered listener.
        while (!main.isIdle()) {
            a.getWebView().loadUrl("about:blank");
            main.runOneTask();
            if (lastJs(a.getWebView()).contains("cb7")) calls++;
        }
        assertEquals(1, calls);
        // A bridge dispatch pushes a second web screen; pop finishes it, and the follow inside run
        // ends it and brings back the first screen.
        bridge.dispatch("native://web/?act=palau&url=" + URLEncoder.encode(page("audio.html"), "UTF-8"));
        driver.run(100);
        assertEquals(page("audio.html"), lastJs(((PalauWebActivity) driver.top()).getWebView()));
        bridge(((PalauWebActivity) driver.top())).pop();
        driver.run(100);
        assertTrue(driver.top() == a);
    }

    @Test
    public void loginShareAndImagesGoThroughBehaviors() throws Exception {
        PalauWebActivity a = open("&url=" + URLEncoder.encode(page("demo.html"), "UTF-8"));
        WebBridge bridge = bridge(a);
        // Before login, the user info does not carry uid 1.
        assertFalse(bridge.getUserInfo().contains("\"uid\":\"1\""));
        bridge.login("cbLogin");
        driver.run(100);
        assertNotNull(asked.get("login"));
        // The login handler's response value "1" comes back as the callback's second argument.
        assertEquals("javascript:PalauAPI._handleMessageFromObjC('cbLogin','1')", lastJs(a.getWebView()));
        bridge.share("wxsession", "停水通知", "明日停水", page("demo.html"), "", "cbShare");
        driver.run(100);
        assertEquals("wxsession", asked.get("share").get("platform"));
        assertEquals("javascript:PalauAPI._handleMessageFromObjC('cbShare','1')", lastJs(a.getWebView()));
        // Index 1 of two images, so the viewer's counter starts with "2/".
        bridge.viewImages(server.base + "files/blue.png," + server.base + "files/green.png", 1);
        assertTrue(driver.runUntil(() -> driver.top() instanceof ImageviewerActivity, 5000));
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("2/"), 5000));
    }

    @Test
    public void badJsArgumentsAreIgnored() throws Exception {
        PalauWebActivity a = open("&url=" + URLEncoder.encode(page("demo.html"), "UTF-8"));
        WebBridge bridge = bridge(a);
        // Calls with null title, text, URL, image list or phone number stop before any handler or
        // screen, so asked stays empty and the top screen is unchanged.
        bridge.share("all", null, null, null, null, "cb1");
        bridge.viewImages(null, 0);
        bridge.dial(null);
        driver.run(100);
        assertTrue(asked.isEmpty());
        assertTrue(driver.top() == a);
        // a path out of the download folder is refused
        bridge.fileDownload("../..", "x.png", server.base + "files/blue.png", "cbDown");
        driver.run(100);
        // A refused download still calls back, with '0'.
        assertEquals("javascript:PalauAPI._handleMessageFromObjC('cbDown','0')", lastJs(a.getWebView()));
    }

    @Test
    public void deviceFeaturesAndStorage() throws Exception {
        PalauWebActivity a = open("&url=" + URLEncoder.encode(page("demo.html"), "UTF-8"));
        WebBridge bridge = bridge(a);
        assertTrue(bridge.getDeviceInfo().startsWith("{"));
        bridge.dial("12345");
        // dial starts an activity with a tel: URI straight away, so the next started activity is
        // read without waiting.
        Intent dial = shadowOf(driver.app()).getNextStartedActivity();
        assertEquals("tel:12345", dial.getData().toString());
        bridge.requestLocation("cbLoc");
        // Location arrives later, so the test waits for its callback URL, which must carry a
        // latitude field.
        assertTrue(driver.runUntil(() -> lastJs(a.getWebView()).contains("cbLoc"), 3000));
        assertTrue(lastJs(a.getWebView()).contains("\"latitude\":"));
        bridge.setFontSize(3);
        assertEquals(3, bridge.getFontSize());
        // Arguments come as value, then key. Values and preferences are separate stores: a removed
        // value reads as null and a removed preference as the empty string.
        bridge.setValueForKey("v1", "k1");
        bridge.setPreferencesForKey("p1", "k2");
        assertEquals("v1", bridge.valueForKey("k1"));
        assertEquals("p1", bridge.preferencesForKey("k2"));
        bridge.removeValueForKey("k1");
        bridge.removePreferencesForKey("k2");
        assertEquals(null, bridge.valueForKey("k1"));
        assertEquals("", bridge.preferencesForKey("k2"));
    }

    @Test
    public void videoInPageAndAudioInFloatingWindow() throws Exception {
        // Every media source is given a 60000 ms duration with no preparation delay, so a player
        // can prepare any URL.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        PalauWebActivity a = open("&url=" + URLEncoder.encode(page("audio.html"), "UTF-8"));
        WebBridge bridge = bridge(a);
        bridge.playVideo(server.base + "files/city.mp4");
        driver.run(100);
        // The content view holds three children. playVideo adds the player as a fourth at index 3,
        // and closeVideo removes it again, leaving three.
        View player = ((android.view.ViewGroup) a.findViewById(R.id.webContentView)).getChildAt(3);
        assertTrue(player instanceof JZVideoPlayerStandard);
        bridge.closeVideo();
        driver.run(100);
        assertEquals(3, ((android.view.ViewGroup) a.findViewById(R.id.webContentView)).getChildCount());

        assertEquals(200, Fetch.get(server.base + "files/city.mp3").status); // audio.html's track is served
        // Audio is not played in the page: playAudio starts FloatWindowService with the URL in
        // path_url.
        bridge.playAudio(server.base + "files/city.mp3");
        driver.run(100);
        Intent audio = shadowOf(driver.app()).getNextStartedService();
        assertEquals(FloatWindowService.class.getName(), audio.getComponent().getClassName());
        assertEquals(server.base + "files/city.mp3", audio.getStringExtra("path_url"));
        // The service is started by hand, and its floating audio view must be the last view added
        // to the window manager.
        org.robolectric.Robolectric.buildService(FloatWindowService.class, audio).create().startCommand(0, 1);
        android.view.WindowManager wm = (android.view.WindowManager) driver.app().getSystemService(android.content.Context.WINDOW_SERVICE);
        java.util.List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        assertTrue(views.get(views.size() - 1) instanceof com.synero.module.framework.floatwindow.FloatWindowAudioView);
    }

    @Test
    public void filesDownloadListAndDelete() throws Exception {
        PalauWebActivity a = open("&url=" + URLEncoder.encode(page("demo.html"), "UTF-8"));
        WebBridge bridge = bridge(a);
        // Downloads go into the named folder; fileList returns the folder's names as JSON strings,
        // hence the quoted match.
        bridge.fileDownload("docs", "blue.png", server.base + "files/blue.png", "cbDown");
        assertTrue(driver.runUntil(() -> lastJs(a.getWebView()).contains("cbDown"), 5000));
        assertEquals("javascript:PalauAPI._handleMessageFromObjC('cbDown','1')", lastJs(a.getWebView()));
        assertTrue(bridge.fileList("docs").contains("\"blue.png\""));
        // fileDelete returns true when the file was removed, and the later list no longer names
        // it.
        assertTrue(bridge.fileDelete("docs", "blue.png"));
        assertFalse(bridge.fileList("docs").contains("blue.png"));
        // a file the server lacks is a failed download, and nothing is written
        bridge.fileDownload("docs", "gone.png", server.base + "files/gone.png", "cbGone");
        assertTrue(driver.runUntil(() -> lastJs(a.getWebView()).contains("cbGone"), 5000));
        assertEquals("javascript:PalauAPI._handleMessageFromObjC('cbGone','0')", lastJs(a.getWebView()));
        assertFalse(bridge.fileList("docs").contains("gone.png"));
    }

    @Test
    public void webScreenAndBehaviors() throws Exception {
        // WebActivity loads its url extra into the first child of its content root.
        Intent intent = new Intent(driver.app(), WebActivity.class).putExtra("url", page("demo.html"));
        WebActivity web = org.robolectric.Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page("demo.html"), lastJs((WebView) root.getChildAt(0)));

        PalauWebActivity a = open("&url=" + URLEncoder.encode(page("demo.html"), "UTF-8"));
        Dispatcher.dispatch("behavior://tel/?no=12345", a);
        assertEquals("tel://12345", shadowOf(driver.app()).getNextStartedActivity().getData().toString());
        Dispatcher.dispatch("behavior://back", a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void miniProgramNeedsWeChat() {
        // Nothing is installed in the test's package manager, so the launch stops at this toast.
        com.synero.module.framework.utils.WXUtil.goToWXLaunchMiniProgram(driver.app(), "gh_0123456789ab", "pages/index");
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
    }
}
