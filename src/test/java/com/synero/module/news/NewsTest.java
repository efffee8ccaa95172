/*
 * Drives the news module's screens against the test server. It covers the channel list in the main
 * screen's news tab, channel order and district choice that later screens keep, album detail with
 * comments and favourites, search, and the user's comments. It also covers article view counts and
 * an Authcode round trip against the server-side encoder. Most screens open through open(), which
 * dispatches a native news URI from the top activity and follows it; waitFor then polls the top
 * screen's texts until server data shows. login() sets the user and a fresh access token directly,
 * with no login screen.
 */
package com.synero.module.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.Authcode;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.synero.module.news.activity.AreaListActivity;
import com.synero.module.news.activity.ReadingAlbumDetailActivity;
import com.synero.module.news.activity.ReadingChannelActivity;
import com.synero.module.news.activity.ReadingCommentMine;
import com.synero.module.news.activity.ReadingListActivity;
import com.synero.module.news.activity.ReadingRecycleViewFragment;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.start.AppDriver;
import com.synero.test.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class NewsTest extends AppTest {
    @Before
    public void registerNews() {
        // A plain Activity is started first so that open() has a top activity to dispatch from.
        driver.start(Activity.class);
    }

    /** Dispatches url from the screen on top, as a tap in the app would, and returns the new top. */
    private Activity open(String url) {
        Dispatcher.dispatch(url, driver.top());
        driver.follow();
        return driver.top();
    }

    private void waitFor(String text) {
        // The text itself is the failure message, so a timeout names what never appeared.
        assertTrue(text, driver.runUntil(() -> driver.topTexts().contains(text), 8000));
    }

    private void login(String uid) {
        // Stores the uid together with a token the server issued for it, so requests are accepted
        // as that user.
        UserUtils.INSTANCE.setUid(uid);
        AppCenter.INSTANCE.appConfig().setAccessToken((String) server.users.issueTokens(uid).get("access_token"));
    }

    private ReadingListActivity openList() {
        // Waits for a headline of the first channel, by which point the tabs exist.
        ReadingListActivity list = (ReadingListActivity) open("native://news/?act=index");
        waitFor("地铁新线路开通运营");
        return list;
    }

    private static String tab(Activity list, int i) {
        return String.valueOf(((TabLayout) list.findViewById(R.id.tabLayout)).getTabAt(i).getText());
    }

    private static Fragment page(ReadingListActivity list, String title) {
        // Finds a channel's fragment by the title argument it was created with, or throws an
        // AssertionError naming the title. Every fragment in the manager must carry arguments, or
        // getArguments() is null.
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (title.equals(f.getArguments().getString("title"))) return f;
        }
        throw new AssertionError(title);
    }

    private static void tap(RecyclerView rv, int pos) {
        // The row must be laid out on screen, or findViewByPosition returns null.
        View c = rv.getLayoutManager().findViewByPosition(pos);
        float x = c.getLeft() + c.getWidth() / 2f, y = c.getTop() + c.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Long-presses item from and drags it onto item to, just past its side edge, as a finger would. */
    private void drag(RecyclerView rv, int from, int to) {
        // dx and dy are the offset between the two rows' top-left corners.
        View a = rv.getLayoutManager().findViewByPosition(from), b = rv.getLayoutManager().findViewByPosition(to);
        float x = a.getLeft() + a.getWidth() / 2f, y = a.getTop() + a.getHeight() / 2f;
        float dx = b.getLeft() - a.getLeft(), dy = b.getTop() - a.getTop();
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding still for 700 ms passes the platform long-press timeout, so the drag starts.
        driver.run(700);
        // Ten equal steps along the offset, 50 ms apart, move the row gradually as a finger would.
        for (int i = 1; i <= 10; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
            driver.run(50);
        }
        // The last move goes 2 px beyond the target on the side of travel so the dragged row
        // crosses its edge. signum keeps the direction, and a dx of 0 adds nothing.
        x += dx + Math.signum(dx) * 2;
        rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy, 0));
        driver.run(50);
        rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
        driver.run(500);
    }

    // the news tab of the main screen, channels, a channel's pages and its ad rows
    @Test
    public void channelList() {
        // Tab index 1 of the main screen holds the news list.
        TabHost tabs = driver.start(MainTabActivity.class).getTabHost();
        tabs.setCurrentTab(1);
        driver.follow();
        ReadingListActivity list = (ReadingListActivity) driver.top();
        waitFor("地铁新线路开通运营");
        assertEquals("图集", tab(list, 2));
        // Some texts, such as a row's 120 view count, come later than the headlines and are waited
        // for separately.
        assertTrue(driver.runUntil(() -> driver.topTexts().containsAll(Arrays.asList("城市服务一站办理", "120阅读")), 5000));
        // the last page ends the list: its rows come, the loading footer goes
        RecyclerView rv = ((PullToRefreshRecycleView) page(list, "头条").getView().findViewById(R.id.refreshRecycleView)).getRefreshableView();
        ((ReadingRecycleViewFragment) page(list, "头条")).viewLoadMore();
        // Each poll scrolls to the current last row, since the count grows as pages come in.
        assertTrue(driver.runUntil(() -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return driver.topTexts().contains("城市绿道全线贯通");
        }, 8000));
        assertFalse(driver.topTexts().contains("正在加载…"));
    }

    // subscribe a channel in the main screen's news tab (the result comes through the main
    // screen); its place is kept by a fresh screen
    @Test
    public void subscribeChannelKeepsOrder() {
        driver.start(MainTabActivity.class).getTabHost().setCurrentTab(1);
        driver.follow();
        ReadingListActivity list = (ReadingListActivity) driver.top();
        waitFor("地铁新线路开通运营");
        list.findViewById(R.id.order_img).performClick();
        driver.follow();
        ReadingChannelActivity channels = (ReadingChannelActivity) driver.top();
        driver.run(200);
        // A tap on the first row of the system grid subscribes that channel.
        tap((RecyclerView) channels.findViewById(R.id.system_recyClerView), 0);
        // in edit mode, 体育 dragged onto 图集 a row below: the grid shows the order that is saved
        channels.findViewById(R.id.main_tv_complete).performClick();
        RecyclerView mine = channels.findViewById(R.id.myTab_recyclerView);
        driver.run(200);
        // Drags position 1 onto position 3 of the subscribed grid.
        drag(mine, 1, 3);
        assertEquals(Arrays.asList("头条", "本地", "图集", "体育", "专题"), AppDriver.texts(mine));
        // Leaving the channel screen hands the new order back to the list, where tab 3 now reads
        // 体育.
        channels.onBackPressed();
        driver.follow();
        assertEquals("体育", tab(list, 3));
        ((TabLayout) list.findViewById(R.id.tabLayout)).getTabAt(3).select();
        waitFor("城市足球联赛收官");
        // A new list screen opened afterwards reads the saved order.
        ReadingListActivity again = openList();
        assertEquals("本地", tab(again, 1));
        assertEquals("图集", tab(again, 2));
        assertEquals("体育", tab(again, 3));
    }

    // pick a district for the district channel, kept for the next screen
    @Test
    public void pickDistrict() {
        ReadingListActivity list = openList();
        // The district button sits in the 本地 page. Choosing row 1 of the area list renames tab 1
        // after that district.
        page(list, "本地").getView().findViewById(R.id.area_switch_btn).performClick();
        driver.follow();
        AreaListActivity areas = (AreaListActivity) driver.top();
        ListView lv = areas.findViewById(R.id.area_listview);
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        driver.follow();
        assertEquals("西城区", tab(list, 1));
        ((TabLayout) list.findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitFor("西城区胡同微更新");
        // Only the chosen district's items show; an item from another district is absent.
        assertFalse(driver.topTexts().contains("东城区社区食堂开业"));
        // a fresh screen lists the chosen district
        ReadingListActivity again = openList();
        assertEquals("西城区", tab(again, 1));
    }

    // album pages, a comment, the related albums on the last page
    @Test
    public void albumDetail() {
        // A signed-in user is needed to post a comment.
        login("1");
        ReadingAlbumDetailActivity album = (ReadingAlbumDetailActivity) open("native://news/?act=pictureDetail&id=201&title=x");
        waitFor("银杏大道");
        assertTrue(driver.runUntil(() -> driver.topTexts().containsAll(Arrays.asList("秋日城市图集", "1/", "3", "2")), 5000));
        album.findViewById(R.id.content_edt).performClick();
        // The comment popup is read from the activity's private mCommentPop field.
        View pop = ((PopupWindow) ReflectionHelpers.getField(album, "mCommentPop")).getContentView();
        ((EditText) pop.findViewById(R.id.content_edt)).setText("真漂亮");
        pop.findViewById(R.id.send_btn).performClick();
        TextView count = album.findViewById(R.id.text_comment_num);
        // The count reaches 3 once the post is answered.
        assertTrue(driver.runUntil(() -> "3".equals(count.getText().toString()), 8000));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        ((ViewPager) album.findViewById(R.id.viewPager)).setCurrentItem(3);
        waitFor("城市夜景图集");
    }

    // hot words, then a search
    @Test
    public void search() {
        Activity s = open("native://news/?act=search");
        waitFor("马拉松");
        // the 2-column grid ranks down the left column, then down the right one
        assertEquals(Arrays.asList("1", "地铁", "3", "天气", "2", "图集", "4", "马拉松"), AppDriver.texts(s.findViewById(R.id.gv_hotsearch)));
        ((EditText) s.findViewById(R.id.search_text)).setText("地铁");
        s.findViewById(R.id.search_BT).performClick();
        waitFor("地铁新线路图集");
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("地铁新线路开通运营"), 5000));
    }

    @Test
    public void searchCatchesEmptyQueryAndShowsNoHits() {
        Activity s = open("native://news/?act=search");
        EditText q = s.findViewById(R.id.search_text);
        // The keyboard's search action with an empty field is refused with a toast.
        q.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请先输入搜索内容", ShadowToast.getTextOfLatestToast());
        q.setText("火星");
        s.findViewById(R.id.search_BT).performClick();
        waitFor("没有找到相关的新闻");
    }

    // each user's favourites; add one, see it, the album knows it, remove it
    @Test
    public void favourites() {
        // User 2 has a favourite of its own, which is absent once user 1 signs in.
        login("2");
        open("native://news/?act=collect");
        waitFor("秋日城市图集");
        login("1");
        Activity album = open("native://news/?act=pictureDetail&id=202&title=x");
        waitFor("灯火通明的街道");
        album.findViewById(R.id.image_collect).performClick();
        assertTrue(driver.runUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
        open("native://news/?act=collect");
        waitFor("城市夜景图集");
        assertFalse(driver.topTexts().contains("秋日城市图集"));
        Activity again = open("native://news/?act=pictureDetail&id=202&title=x");
        ImageView collect = again.findViewById(R.id.image_collect);
        // On reopening, the collect icon shows the collected drawable, as the server reports the
        // album as collected.
        assertTrue(driver.runUntil(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.reading_btn_collect, 8000));
        collect.performClick();
        assertTrue(driver.runUntil(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
        open("native://news/?act=collect");
        // After removal the list falls back to its empty-state text.
        waitFor("暂无内容");
        assertFalse(driver.topTexts().contains("城市夜景图集"));
    }

    // comments received (replies to mine), and mine
    @Test
    public void myComments() {
        login("1");
        open("native://news/?act=comment");
        waitFor("同感，秋天真美");
        assertTrue(driver.runUntil(() -> driver.topTexts().containsAll(Arrays.asList("李华", "照片拍得真好", "原文:秋日城市图集")), 5000));
        // ReadingCommentMine lists only user 1's own comments, so the reply received is absent.
        driver.start(ReadingCommentMine.class);
        waitFor("照片拍得真好");
        assertFalse(driver.topTexts().contains("同感，秋天真美"));
    }

    // the article a list row opens: a channel's web page, each view counted in the list
    @Test
    public void articlePageCountsViews() throws Exception {
        ReadingListActivity list = openList();
        // The 专题 channel shows its article in a WebView, found by walking the page's view tree.
        WebView web = findWebView(page(list, "专题").getView());
        String url = server.base + "web/news/detail/101";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The WebView records the url without loading it, so this fetch is the one view: the count
        // goes from 120, shown earlier, to 121, and a refresh of the 头条 list then shows the new
        // count.
        String html = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(html.contains("阅读 121"));
        ((ReadingRecycleViewFragment) page(list, "头条")).viewRefresh();
        waitFor("121阅读");
    }

    /**
     * Depth-first search for the first WebView under v; returns null if there is none.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void authcodeRoundTrip() {
        String json = "{\"code\":0,\"message\":\"评论成功\"}";
        // Strings encoded with 0 and 60 as the second argument decode back to the same JSON.
        assertEquals(json, Authcode.Decode(com.synero.stub.Authcode.encode(json, 0)));
        assertEquals(json, Authcode.Decode(com.synero.stub.Authcode.encode(json, 60)));
        // With a negative second argument, Decode gives an empty string.
        assertEquals("", Authcode.Decode(com.synero.stub.Authcode.encode(json, -60)));
        String sent = com.synero.stub.Authcode.encode(json, 0);
        char c = sent.charAt(20);
        // Changing the single character at index 20 also makes Decode give an empty string.
        assertEquals("", Authcode.Decode(sent.substring(0, 20) + (c == 'A' ? 'B' : 'A') + sent.substring(21)));
    }
}
