package com.synero.module.shaibar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.start.AppDriver;
import com.synero.module.shaibar.activity.ShaiBarTieZiDetailActivity;
import com.synero.test.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The forum: home, circle, topic, post detail, rewards and "my community". */
@Config(qualifiers = "w400dp-h4000dp")
public class ShaiBarTest extends AppTest {

    @Before
    public void registerForum() {
        HashMap<String, Dispatcher.OnDispatchListener> map = new HashMap<>();
        map.put("41300", ShaiBarDispatch.INSTANCE);
        Dispatcher.registerDispatch(map);
    }

    private void login(String uid) {
        Map<String, Object> t = server.users.issueTokens(uid);
        AppCenter.INSTANCE.appConfig().setAccessToken((String) t.get("access_token"));
        AppCenter.INSTANCE.appConfig().setAccessTokenSecret((String) t.get("access_token_secret"));
        UserUtils.INSTANCE.setUid(uid);
    }

    private List<String> open(String url, String waitFor) {
        Dispatcher.dispatch(url, driver.top() != null ? driver.top() : driver.app());
        assertTrue(url, driver.runUntil(() -> driver.top() != null && driver.topTexts().contains(waitFor), 8000));
        return driver.topTexts();
    }

    /** The view with the id in the list row that shows the text. */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(View root, int id, String rowText) {
        for (View v : root.getTouchables()) {
            View row = v;
            while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
            if (v.getId() == id && AppDriver.texts(row).contains(rowText)) return (T) v;
        }
        throw new AssertionError("no view in the row of " + rowText);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void homeShowsCirclesTopicsAndPagesToTheEnd() {
        List<String> texts = open("native://41300/?act=index", "美食");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("美食", "旅行", "周末去哪儿", "2人参与")));
        RecyclerView rv = ((PullToRefreshRecycleView) driver.top().findViewById(R.id.ptr_view)).getRefreshableView();
        for (int i = 0; i < 3; i++) {
            rv.scrollBy(0, 100000);
            driver.run(600);
        }
        // ad row, circles row, 2 topics and the 7 threads of 2 pages of 5: no third page is asked for
        assertEquals(2 + 2 + 7, rv.getAdapter().getItemCount());
        assertTrue(driver.topTexts().contains("听听我家猫的叫声"));
    }

    @Test
    public void circleAndTopicPagesListTheirThreads() {
        open("native://41300/?act=index", "美食");
        ((View) view(driver.top().getWindow().getDecorView(), R.id.iv_quanzi, "旅行")).performClick();
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("周末爬山，山顶看日出"), 8000));
        List<String> texts = driver.topTexts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("旅行", "帖子2", "最新发布", "热门帖子", "江边骑行的一段视频")));
        assertFalse(texts.contains("老街新开的面馆，汤头很浓"));
    }

    @Test
    public void topicPageShowsTopicAndItsThreads() {
        open("native://41300/?act=index", "美食");
        view(driver.top().getWindow().getDecorView(), R.id.ll_top6_main, "周末去哪儿").performClick();
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("参与讨论2人"), 8000));
        List<String> texts = driver.topTexts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("周末去哪儿", "周末爬山，山顶看日出", "江边骑行的一段视频")));
        assertFalse(texts.contains("夜市的烤串摊"));
    }

    @Test
    public void postDetailCommentsRepliesLikesAndFavourites() {
        login("1");
        open("native://41300/?act=index", "美食");
        open("native://41300/?act=detail&id=2", "风景真好");
        View root = driver.top().getWindow().getDecorView(), bar = root.findViewById(R.id.llBottom);
        bar.findViewById(R.id.llRely).performClick();
        ((TextView) root.findViewById(R.id.et_feedback_content)).setText("山顶冷吗");
        root.findViewById(R.id.tvSend).performClick();
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("山顶冷吗"), 8000));
        // reply to the floor "风景真好"
        view(root, R.id.llRely, "风景真好").performClick();
        driver.run(100);
        ((TextView) root.findViewById(R.id.et_feedback_content)).setText("冷，带件外套");
        root.findViewById(R.id.tvSend).performClick();
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("冷，带件外套"), 8000));
        bar.findViewById(R.id.llLike).performClick();
        assertTrue(driver.runUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
        bar.findViewById(R.id.llCollect).performClick();
        assertTrue(driver.runUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
        bar.findViewById(R.id.llCollect).performClick();
        assertTrue(driver.runUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertEquals(driver.top().getResources().getColor(R.color.AssistantGray), ((TextView) root.findViewById(R.id.tvCollect)).getCurrentTextColor());

        // what the server stored: the comment, the reply inside its floor, the like, no favourite
        driver.top().finish();
        List<String> again = open("native://41300/?act=detail&id=2", "冷，带件外套");
        assertTrue(again.toString(), again.containsAll(Arrays.asList("山顶冷吗", "风景真好", "1")));
        assertEquals(driver.top().getResources().getColor(R.color.AssistantGray), ((TextView) driver.top().findViewById(R.id.tvCollect)).getCurrentTextColor());
    }
}
