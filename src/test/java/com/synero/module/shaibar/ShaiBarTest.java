package com.synero.module.shaibar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.start.AppDriver;
import com.synero.module.shaibar.activity.ShaiBarTieZiDetailActivity;
import com.synero.test.AppTest;
import com.synero.test.Fetch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The forum: home, circle, topic, post detail, rewards and "my community". */
@Config(qualifiers = "w400dp-h4000dp")
public class ShaiBarTest extends AppTest {


    /**
     * Issues tokens for uid on the stub server and stores the access token, its secret and the uid
     * in the app config; no refresh token is stored here.
     */
    private void login(String uid) {
        Map<String, Object> t = server.users.issueTokens(uid);
        AppCenter.INSTANCE.appConfig().setAccessToken((String) t.get("access_token"));
        AppCenter.INSTANCE.appConfig().setAccessTokenSecret((String) t.get("access_token_secret"));
        UserUtils.INSTANCE.setUid(uid);
    }

    /** Dispatches the url from the top screen and waits for a new screen showing waitFor. */
    private List<String> open(String url, String waitFor) {
        // Remembers the current top screen so the wait can insist on a different one. Before any
        // screen exists it is null, and the app itself dispatches.
        android.app.Activity from = driver.top();
        Dispatcher.dispatch(url, from != null ? from : driver.app());
        // Both conditions count: text already on the old screen does not end the wait, and the new
        // screen must show waitFor within 8000 ms.
        boolean shown = driver.runUntil(() -> driver.top() != from && driver.topTexts().contains(waitFor), 8000);
        assertTrue(url + " " + driver.top() + " " + (driver.top() == null ? "" : driver.topTexts()), shown);
        return driver.topTexts();
    }

    /** The view with the id in the list row that shows the text. */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(View root, int id, String rowText) {
        // Only touchable views are searched, so id must belong to something clickable.
        for (View v : root.getTouchables()) {
            View row = v;
            while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
            // The same id repeats in every row, and the row's text tells them apart. The first
            // touchable in tree order with both wins.
            if (v.getId() == id && AppDriver.texts(row).contains(rowText)) return (T) v;
        }
        // A missing row fails the test with the text that was looked for.
        throw new AssertionError("no view in the row of " + rowText);
    }

    /**
     * Overrides the class's tall screen with 360×640 dp, so the list cannot show everything at
     * once and has to be scrolled.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void homeShowsCirclesTopicsAndPagesToTheEnd() {
        List<String> texts = open("native://41300/?act=index", "美食");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("美食", "旅行", "周末去哪儿", "2人参与")));
        RecyclerView rv = ((PullToRefreshRecycleView) driver.top().findViewById(R.id.ptr_view)).getRefreshableView();
        // Three passes: each scrolls far past the end, then gives 600 ms for the next page to load
        // and bind.
        for (int i = 0; i < 3; i++) {
            rv.scrollBy(0, 100000);
            driver.run(600);
        }
        // ad row, circles row, 2 topics and the 7 threads of 2 pages of 5: no third page is asked for
        assertEquals(2 + 2 + 7, rv.getAdapter().getItemCount());
        // The last seeded thread appears only once every page is loaded.
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("听听我家猫的叫声"), 5000));
    }

    @Test
    public void circleAndTopicPagesListTheirThreads() {
        open("native://41300/?act=index", "美食");
        ((View) view(driver.top().getWindow().getDecorView(), R.id.iv_quanzi, "旅行")).performClick();
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("周末爬山，山顶看日出"), 8000));
        List<String> texts = driver.topTexts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("旅行", "帖子2", "最新发布", "热门帖子", "江边骑行的一段视频")));
        // A thread from another circle must not be listed.
        assertFalse(texts.contains("老街新开的面馆，汤头很浓"));
    }

    @Test
    public void topicPageShowsTopicAndItsThreads() {
        open("native://41300/?act=index", "美食");
        // ll_top6_main is a topic cell; the cell showing "周末去哪儿" opens that topic.
        view(driver.top().getWindow().getDecorView(), R.id.ll_top6_main, "周末去哪儿").performClick();
        // The header text "参与讨论2人" appearing means the topic page has loaded.
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("参与讨论2人"), 8000));
        List<String> texts = driver.topTexts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("周末去哪儿", "周末爬山，山顶看日出", "江边骑行的一段视频")));
        // A thread outside the topic must not be listed.
        assertFalse(texts.contains("夜市的烤串摊"));
    }

    @Test
    public void postDetailCommentsRepliesLikesAndFavourites() {
        // Commenting, liking and favouriting are done as uid "1".
        login("1");
        open("native://41300/?act=index", "美食");
        open("native://41300/?act=detail&id=2", "风景真好");
        // bar is the bottom bar: its llRely comments on the post itself, while an llRely inside a
        // floor row replies to that floor.
        View root = driver.top().getWindow().getDecorView(), bar = root.findViewById(R.id.llBottom);
        bar.findViewById(R.id.llRely).performClick();
        ((TextView) root.findViewById(R.id.et_feedback_content)).setText("山顶冷吗");
        root.findViewById(R.id.tvSend).performClick();
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("山顶冷吗"), 8000));
        // reply to the floor "风景真好"
        view(root, R.id.llRely, "风景真好").performClick();
        // Lets the reply input open for the floor before text is typed into it.
        driver.run(100);
        ((TextView) root.findViewById(R.id.et_feedback_content)).setText("冷，带件外套");
        root.findViewById(R.id.tvSend).performClick();
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("冷，带件外套"), 8000));
        // Like first, then favourite twice. The second llCollect tap undoes the first, shown by
        // the toast and by tvCollect returning to AssistantGray.
        bar.findViewById(R.id.llLike).performClick();
        assertTrue(driver.runUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
        bar.findViewById(R.id.llCollect).performClick();
        assertTrue(driver.runUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
        bar.findViewById(R.id.llCollect).performClick();
        assertTrue(driver.runUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertEquals(driver.top().getResources().getColor(R.color.AssistantGray), ((TextView) root.findViewById(R.id.tvCollect)).getCurrentTextColor());

        // what the server stored: the comment, the reply inside its floor, the like, no favourite
        driver.top().finish();
        // Reopens the detail and waits for the reply, so the texts come from what the server
        // returns now, not from the closed screen. "1" is the like count.
        List<String> again = open("native://41300/?act=detail&id=2", "冷，带件外套");
        assertTrue(again.toString(), again.containsAll(Arrays.asList("山顶冷吗", "风景真好", "1")));
        assertEquals(driver.top().getResources().getColor(R.color.AssistantGray), ((TextView) driver.top().findViewById(R.id.tvCollect)).getCurrentTextColor());
    }

    @Test
    public void voiceAndVideoOfAPostPlayThroughThePlayer() throws Exception {
        for (String f : new String[]{"voice.wav", "ride.mp4"}) {
            // Each seed file is fetched first to prove the server serves it.
            assertEquals(200, Fetch.get(server.base + "files/" + f).status); // the seed's media is served
            // ShadowMediaPlayer only plays data sources it has MediaInfo for. Each file is given a
            // 2000 ms length and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.base + "files/" + f), new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
        open("native://41300/?act=index", "美食");
        open("native://41300/?act=detail&id=3", "听听我家猫的叫声");
        TextView length = (TextView) driver.top().findViewById(R.id.tvRadioLength);
        // The 2000 ms clip shows as "2''" before it plays.
        assertEquals("2''", length.getText().toString());
        driver.top().findViewById(R.id.rlaudio).performClick();
        JZVideoPlayer voice = (JZVideoPlayer) driver.top().findViewById(R.id.jz_audio);
        assertTrue(driver.runUntil(() -> voice.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING, 5000));
        // While playing, the label must change to read 1" within 3000 ms.
        assertTrue(driver.runUntil(() -> length.getText().toString().equals("1\""), 3000));

        driver.top().finish();
        open("native://41300/?act=detail&id=4", "江边骑行的一段视频");
        JZVideoPlayer video = (JZVideoPlayer) driver.top().findViewById(R.id.player);
        video.startButton.performClick();
        assertTrue(driver.runUntil(() -> video.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING, 5000));
        // The voice player from the closed screen must be back in its normal state once the video
        // plays.
        assertEquals(JZVideoPlayer.CURRENT_STATE_NORMAL, voice.currentState);
    }

    @Test
    public void rewardStripOpensWhoSentGifts() {
        open("native://41300/?act=index", "美食");
        open("native://41300/?act=detail&id=1", "送礼物");
        RecyclerView strip = (RecyclerView) driver.top().findViewById(R.id.rewardRecyclerView);
        // Post 1's strip must show exactly one reward entry.
        assertTrue(driver.runUntil(() -> strip.getChildCount() == 1, 5000));
        strip.getChildAt(0).performClick();
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("鲜花"), 5000));
        // Tapping the entry opens the list of givers for that gift, with the count "X3" and
        // "30积分".
        assertTrue(driver.runUntil(() -> driver.topTexts().containsAll(Arrays.asList("送礼物的人", "李华", "X3", "30积分")), 5000));
    }

    @Test
    public void myCommunityListsMyPostsFavouritesCommentsAndReplies() {
        login("1");
        open("native://41300/?act=index", "美食");
        // act=me shows the user's own posts, favourites, comments and replies; "小狗第一次洗澡" is one of
        // user 1's posts.
        List<String> me = open("native://41300/?act=me", "小狗第一次洗澡");
        assertTrue(me.toString(), me.containsAll(Arrays.asList("我的帖子", "我的收藏", "我的评论", "回复我的", "江边骑行的一段视频")));
        // A post by another user must not be listed.
        assertFalse(me.contains("夜市的烤串摊"));
        driver.top().finish();
        // The replies list shows each reply's author and the thread it belongs to.
        List<String> replies = open("native://41300/?act=replies", "明天就去尝尝");
        assertTrue(replies.toString(), replies.containsAll(Arrays.asList("李华", "老街新开的面馆，汤头很浓")));
        driver.top().finish();
        List<String> comments = open("native://41300/?act=comments", "记得早点去，中午排队");
        assertTrue(comments.toString(), comments.contains("风景真好"));
    }

    @Test
    public void replyToAPostDeletedMeanwhileIsRefused() {
        login("1");
        open("native://41300/?act=index", "美食");
        open("native://41300/?act=detail&id=6", "小狗第一次洗澡");
        // The detail screen of post 6 stays open underneath while the post is deleted from the
        // user's own list.
        android.app.Activity detail = driver.top();
        open("native://41300/?act=me", "小狗第一次洗澡");
        // Long-pressing the row asks for confirmation, and its positive button deletes the post.
        view(driver.top().getWindow().getDecorView(), R.id.llMain, "小狗第一次洗澡").performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(driver.runUntil(() -> "删除帖子成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        driver.top().finish();
        // After the list screen closes, 100 ms lets the detail screen come back on top.
        driver.run(100);
        detail.findViewById(R.id.llBottom).findViewById(R.id.llRely).performClick();
        ((TextView) detail.findViewById(R.id.et_feedback_content)).setText("还能回复吗");
        detail.findViewById(R.id.tvSend).performClick();
        // The server refuses the reply, the toast says the post is gone, and the refused text is
        // not added to the screen.
        assertTrue(driver.runUntil(() -> "帖子已删除，无法回复".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(driver.topTexts().contains("还能回复吗"));
    }

    @Test
    public void likesAreRememberedInTheLocalDatabase() {
        // Uses uid "2", so the likes on post 2 are new for this user.
        login("2");
        open("native://41300/?act=index", "美食");
        open("native://41300/?act=detail&id=2", "风景真好");
        View bar = driver.top().findViewById(R.id.llBottom), floor = view(driver.top().getWindow().getDecorView(), R.id.llLike, "风景真好");
        floor.performClick();
        assertTrue(driver.runUntil(() -> AppDriver.texts(floor).contains("1"), 5000));
        View row = floor; // scrolled away and back, the floor keeps its count
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        ((RecyclerView) row.getParent()).getAdapter().notifyDataSetChanged();
        driver.run(200);
        assertTrue(AppDriver.texts(view(driver.top().getWindow().getDecorView(), R.id.llLike, "风景真好")).contains("1"));
        bar.findViewById(R.id.llLike).performClick();
        assertTrue(driver.runUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        driver.top().finish();
        open("native://41300/?act=detail&id=2", "风景真好");
        int liked = driver.top().getResources().getColor(R.color.colorLike);
        // After reopening, the floor's count and the bar's like label are in colorLike. The bar's
        // like button is no longer clickable, so the post cannot be liked twice.
        View again = view(driver.top().getWindow().getDecorView(), R.id.llLike, "风景真好");
        assertEquals(liked, ((TextView) again.findViewById(R.id.tvLikes)).getCurrentTextColor());
        assertEquals(liked, ((TextView) driver.top().findViewById(R.id.llBottom).findViewById(R.id.tvLike)).getCurrentTextColor());
        assertFalse(driver.top().findViewById(R.id.llBottom).findViewById(R.id.llLike).isClickable());
    }
}
