/*
 * Exercises the event list, its filter panel, opening an event's page, and the my-events screen
 * against the stub server. Before each test, the "web" dispatch target is replaced by one that
 * records the URLs it receives in opened. openList dispatches the list route and waits for a seed
 * event to appear. filter opens the condition panel, taps tags by their exact text through tap,
 * and confirms. Some tests reroute the tags request so that it fails or returns an empty group,
 * and the my-events tests read each tab's rows through names.
 */
package com.synero.module.saasactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.saasactivity.activity.ActivityMyActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.synero.stub.StubServer;
import com.synero.test.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityTest extends AppTest {
    /**
     * URLs handed to the "web" target, in dispatch order; the event-page test reads the first one.
     */
    private final List<String> opened = new ArrayList<>();

    @Before
    public void register() {
        HashMap<String, Dispatcher.OnDispatchListener> map = new HashMap<>();
        // 网页模块不在本次构建中：记下交给它的地址
        map.put("web", (params, context, listener) -> opened.add(params.get("url")));
        // Runs after the base class's startApp, which has already waited for the app's own
        // dispatch table to be registered, so this entry is added after that table.
        Dispatcher.registerDispatch(map);
    }

    private Activity openList() {
        Dispatcher.dispatch("native://activity/?act=index", driver.app());
        assertTrue(driver.runUntil(() -> driver.top() != null && driver.topTexts().contains("城市马拉松"), 10000));
        return driver.top();
    }

    /**
     * Depth-first search that clicks the first TextView whose text matches exactly. It returns
     * performClick's result, so a match that handles no click returns false and the search goes on
     * to later views.
     */
    private static boolean tap(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        // The instanceof check sits in the loop condition, so a leaf view gives zero iterations.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private void filter(Activity a, String... names) {
        a.findViewById(R.id.conditionButton).performClick();
        // Waits 400 ms so the panel can open and its tags load; the 600 ms after confirming lets
        // the filtered list refetch.
        driver.run(400);
        // Every name must be found and clicked, or the test fails with that name as the message.
        for (String n : names) assertTrue(n, tap(a.findViewById(R.id.conditionView), n));
        a.findViewById(R.id.sureButton).performClick();
        driver.run(600);
    }

    @Test
    public void eventListFiltersPagesAndOpensAnEvent() throws Exception {
        Activity a = openList();
        // 热门：按浏览量，第一页 6 个，滚到底再取第二页
        List<String> texts = driver.topTexts();
        // The hot ordering must place the first event ahead of the other named one.
        assertTrue(texts.indexOf("城市马拉松") < texts.indexOf("博物馆夜游"));
        RecyclerView rv = ((PullToRefreshRecycleView) a.findViewById(R.id.ptr_view)).getRefreshableView();
        // Each attempt scrolls 2000 px further, until the second page (loaded after the six-event
        // first page) shows its event.
        assertTrue(driver.runUntil(() -> {
            rv.scrollBy(0, 2000);
            return driver.topTexts().contains("旧衣捐赠日");
        }, 10000));

        filter(a, "亲子");
        texts = driver.topTexts();
        assertTrue(texts.containsAll(Arrays.asList("热门", "亲子", "亲子手工课", "少儿围棋赛")));
        // The filtered list must not keep events from the unfiltered list.
        assertFalse(texts.contains("城市马拉松"));

        a.findViewById(R.id.leftItem).performClick();
        // The expected URL is the event's page on the stub server, addressed by event id 2.
        assertEquals(server.base + "v4/activities/2/page", opened.get(0));
        // Fetches that page to confirm it belongs to the event whose item was tapped.
        try (InputStream in = new URL(opened.get(0)).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("亲子手工课"));
        }
    }

    @Test
    public void aFilterWithNoMatchLeavesOnlyTheFilterRow() {
        Activity a = openList();
        // A state and area combination that no seed event matches.
        filter(a, "已结束", "玄武区");
        List<String> texts = driver.topTexts();
        assertTrue(texts.containsAll(Arrays.asList("已结束", "玄武区")));
        assertFalse(texts.contains("湖边骑行"));
        RecyclerView rv = ((PullToRefreshRecycleView) a.findViewById(R.id.ptr_view)).getRefreshableView();
        // With no matching event, the adapter must settle at two items.
        assertTrue(driver.runUntil(() -> rv.getAdapter().getItemCount() == 2, 5000));
    }

    @Test
    public void filterPanelOpensAndConfirmsWhenTheTagsFailedToLoad() {
        // Makes the tags request fail with a 500, so the panel has no tags to offer.
        server.route("GET", "v4/activities/tags", r -> {
            throw new StubServer.ApiError(500, "服务器开小差了");
        });
        Activity a = openList();
        // With no names, filter only opens the panel and confirms; the unfiltered list must
        // remain.
        filter(a);
        assertTrue(driver.topTexts().contains("城市马拉松"));
    }

    @Test
    public void aTagGroupSentEmptyLeavesThatFilterOpen() {
        // The seed's tag groups sit under key "0" and are keyed by state, area and tag.
        JsonObject groups = server.seed("activities.json").getAsJsonObject().getAsJsonObject("tags").getAsJsonObject("0");
        server.route("GET", "v4/activities/tags", r -> {
            JsonObject m = new JsonObject();
            for (String k : new String[]{"state", "area", "tag"}) {
                JsonObject group = new JsonObject();
                // The area group is sent with an empty items array, while state and tag keep their
                // seed items.
                group.add("items", k.equals("area") ? new JsonArray() : groups.getAsJsonArray(k));
                m.add(k, group);
            }
            return m;
        });
        Activity a = openList();
        filter(a, "亲子");
        assertTrue(driver.topTexts().containsAll(Arrays.asList("亲子手工课", "少儿围棋赛")));
        assertFalse(driver.topTexts().contains("城市马拉松"));
    }

    @Test
    public void myEventsAreTheUsersJoinedAndFavourites() {
        Map<String, Object> t = server.users.issueTokens("1");
        AppCenter.INSTANCE.appConfig().setAccessToken((String) t.get("access_token"));
        AppCenter.INSTANCE.appConfig().setAccessTokenSecret((String) t.get("access_token_secret"));
        AppCenter.INSTANCE.appConfig().setRefreshToken((String) t.get("refresh_token"));
        UserUtils.INSTANCE.setUid("1");
        // Dispatched from a bare activity built by Robolectric rather than from a driver screen;
        // follow then puts the started screen on the driver's stack.
        Dispatcher.dispatch("native://activity/?act=my", Robolectric.setupActivity(Activity.class));
        // Waits on tab 1's rows, which fill only after their own request returns.
        assertTrue(driver.runUntil(() -> driver.top() instanceof ActivityMyActivity
                && names((ActivityMyActivity) driver.top(), 1).contains("旧衣捐赠日"), 10000));
        ActivityMyActivity a = (ActivityMyActivity) driver.top();
        // Tab 0 holds the events the user joined and tab 1 the favourites, each in server order.
        assertEquals(Arrays.asList("湖边骑行", "博物馆夜游"), names(a, 0));
        assertEquals(Arrays.asList("旧衣捐赠日", "亲子手工课"), names(a, 1));
    }

    @Test
    public void myEventsWithoutLoginShowTheEnvelopesMessage() {
        Dispatcher.dispatch("native://activity/?act=my", Robolectric.setupActivity(Activity.class));
        // Without tokens the request is refused, and the toast must show the message from the
        // response envelope.
        assertTrue(driver.runUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(names((ActivityMyActivity) driver.top(), 0).isEmpty());
    }

    /** The event names a tab of my events shows, in order. */
    private static List<String> names(ActivityMyActivity a, int tab) {
        ViewPager pager = a.findViewById(R.id.vPager);
        // Reaches each tab's list through the pager adapter's getItem and that fragment's view.
        ViewGroup list = ((PullToRefreshRecycleView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView()
                .findViewById(R.id.ptr_view)).getRefreshableView();
        List<String> l = new ArrayList<>();
        // Only child views currently attached are read, so only laid-out rows are returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            l.add(((TextView) list.getChildAt(i).findViewById(R.id.titleTextView)).getText().toString());
        }
        return l;
    }
}
