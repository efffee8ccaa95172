/*
 * Signs seed user 2 in with tokens issued by the stub server, then opens the report screen for
 * thread 5 of app 41300 through the dispatcher. Once the reason list has loaded, it picks a row
 * and submits. It then checks the success toast and the single report the server stored, including
 * the reason's tag id.
 */
package com.synero.module.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.stub.Report;
import com.synero.test.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Reporting content through native://report: reasons from reason.json, the report stored by the server. */
public class ReportTest extends AppTest {

    @Test
    public void reportIsStoredWithTheChosenReason() throws Exception {
        Map<String, Object> t = server.users.issueTokens("2");
        AppCenter.INSTANCE.appConfig().setAccessToken((String) t.get("access_token"));
        AppCenter.INSTANCE.appConfig().setAccessTokenSecret((String) t.get("access_token_secret"));
        UserUtils.INSTANCE.setUid("2");
        // The detail is JSON carried as a query parameter, so it is URL-encoded; its three fields
        // reappear in the stored report checked below.
        Dispatcher.dispatch("native://report/?act=index&detail=" + URLEncoder.encode(
                "{\"appid\":\"41300\",\"object_name\":\"thread\",\"object_entity_id\":\"5\"}", "utf-8"),
                driver.app());
        // The first wait covers both the screen starting and the reason list arriving from
        // reason.json.
        assertTrue(driver.runUntil(() -> driver.top() != null && driver.topTexts().contains("色情低俗"), 8000));
        assertTrue(driver.runUntil(() -> driver.topTexts().containsAll(Arrays.asList("举报", "垃圾广告", "其他", "提交")), 5000));
        RecyclerView list = ((PullToRefreshRecycleView) driver.top().findViewById(R.id.ptr_view)).getRefreshableView();
        // Child index 2 is the third row laid out; the final assertion expects this row to be
        // stored as tag_id=3.
        list.getChildAt(2).performClick();
        driver.top().findViewById(R.id.btnSubmit).performClick();
        assertTrue(driver.runUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
        // Exactly one stored report shows that a single tap on submit sent a single request.
        assertEquals(1, Report.stored().size());
        assertEquals("{uid=2, appid=41300, object_name=thread, object_entity_id=5, tag_id=3}", Report.stored().get(0).toString());
    }
}
