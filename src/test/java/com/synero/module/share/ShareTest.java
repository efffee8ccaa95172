package com.synero.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.mainapp.mainPage.TestActivity;
import com.synero.module.shareandreport.util.ShareAndReportDispatcher;
import com.synero.start.AppDriver;
import com.synero.test.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Jobs 89-90: the share board and the share/collect/report panel; the share stand-in shares nothing. */
public class ShareTest extends AppTest {
    /**
     * JUnit builds a new instance for each test, so the list starts empty every time and keeps the
     * payloads in arrival order.
     */
    private final List<HashMap<String, Object>> results = new ArrayList<>();


    private PopupWindow open(String url) {
        // The lambda receives each payload the dispatcher hands back to the caller.
        Dispatcher.dispatch(url, driver.start(TestActivity.class), (p, c) -> results.add(p));
        // 100 ms lets the popup show before it is taken from the shadowed application.
        driver.run(100);
        PopupWindow pop = shadowOf(driver.app()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop;
    }

    @Test
    public void shareBoardOpensWithTheItemAndSharesNothing() throws Exception {
        String img = server.base + "files/blue.png";
        PopupWindow board = open("native://share/?act=share&platform=all&title=" + URLEncoder.encode("城市新闻", "UTF-8")
                + "&ct=" + URLEncoder.encode("今日要闻", "UTF-8") + "&url=" + URLEncoder.encode("http://example.com/n/1", "UTF-8")
                + "&img=" + URLEncoder.encode(img, "UTF-8"));
        // The board's entries in tree order, with the cancel entry last.
        assertEquals("[微信, 朋友圈, 微博, QQ, 取消]", AppDriver.texts(board.getContentView()).toString());
        // The url parameters arrive decoded: title, ct and url land in these fields, and img
        // yields a non-null UMimgUrl.
        assertEquals("城市新闻", ReflectionHelpers.getStaticField(UMShareUtil.class, "title"));
        assertEquals("今日要闻", ReflectionHelpers.getStaticField(UMShareUtil.class, "description"));
        assertEquals("http://example.com/n/1", ReflectionHelpers.getStaticField(UMShareUtil.class, "url"));
        assertNotNull(ReflectionHelpers.getStaticField(UMShareUtil.class, "UMimgUrl"));
        board.getContentView().findViewById(R.id.wechat).performClick();
        driver.run(100);
        // Tapping an entry closes the board without passing anything back.
        assertFalse(board.isShowing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void panelCollectsAndReports() throws Exception {
        // The detail JSON is url-encoded into the detail parameter of the panel's url.
        String detail = "{\"share_title\":\"帖子\",\"share_content\":\"内容\",\"share_url\":\"http://example.com/p/7\","
                + "\"isCollect\":\"0\",\"isReport\":\"0\",\"report_appId\":\"41300\",\"report_object_name\":\"thread\",\"report_object_entity_id\":\"7\"}";
        String url = "native://sharereport/?act=index&detail=" + URLEncoder.encode(detail, "UTF-8");
        PopupWindow panel = open(url);
        panel.getContentView().findViewById(R.id.collect).performClick();
        assertFalse(panel.isShowing());
        // Each action closes its panel, so a fresh panel is opened for each tap.
        open(url).getContentView().findViewById(R.id.report).performClick();
        panel = open(url);
        panel.getContentView().findViewById(R.id.qq).performClick();
        // The qq tap passes nothing back, so only collect and report count: two payloads, in tap
        // order.
        assertEquals(2, results.size());
        // Each payload's "response" is a JSON string that names the action and echoes fields from
        // the detail.
        JsonObject fav = JsonParser.parseString((String) results.get(0).get("response")).getAsJsonObject();
        assertEquals("fav", fav.get("action").getAsString());
        assertEquals("帖子", fav.get("share_title").getAsString());
        JsonObject report = JsonParser.parseString((String) results.get(1).get("response")).getAsJsonObject();
        assertEquals("report", report.get("action").getAsString());
        assertEquals("7", report.get("report_object_entity_id").getAsString());
    }
}
