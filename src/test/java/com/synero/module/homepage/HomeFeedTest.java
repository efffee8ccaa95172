/*
 * Drives the home screen's card list against a routed home endpoint. open() routes v4/kapians/home
 * to serve pages of four cards from a seed file, recording each asked page and failing once when
 * failNext is set. It then starts HomePageMainActivity and waits until the list holds more than
 * its header rows. The tests check the banner click, pull-to-refresh and load-more paging, the
 * expanding more card, paging that stops on an empty page, and a fresh start that still shows
 * cards when every request fails.
 */
package com.synero.module.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.synero.module.homepage.activity.HomePageMainActivity;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.stub.StubServer;
import com.synero.test.AppTest;
import com.synero.test.Recorder;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class HomeFeedTest extends AppTest {
    /** The pages asked for; a request made while failNext is set fails. */
    private final List<Integer> pages = new CopyOnWriteArrayList<>();
    /**
     * Set just before the request that should fail; getAndSet clears it, so only that one request
     * fails.
     */
    private final AtomicBoolean failNext = new AtomicBoolean();

    private HomePageMainActivity open() {
        server.route("GET", "v4/kapians/home", r -> {
            // A request without a page parameter is recorded as page 1.
            pages.add(r.i("page", 1));
            if (failNext.getAndSet(false)) throw new StubServer.ApiError(500, "服务器开小差了");
            // Serves the asked page of the seeded cards, 4 per page.
            return StubServer.page(StubServer.list(server.seed("home_cards.json").getAsJsonArray()), r.i("page", 1), 4);
        });
        HomePageMainActivity home = driver.start(HomePageMainActivity.class);
        // Waits for the first cards; open() returns only once the list is past its headers.
        driver.runUntil(() -> loaded(home), 8000);
        return home;
    }

    /** The two header rows plus the server's cards. */
    public static boolean loaded(HomePageMainActivity home) {
        RecyclerView.Adapter adapter = ((PullToRefreshRecycleView) home.findViewById(R.id.refreshRecycleView)).getRefreshableView().getAdapter();
        // A count above 2 shows that at least one card has arrived.
        return adapter.getItemCount() > 2;
    }

    private RecyclerView list(HomePageMainActivity home) {
        return ((PullToRefreshRecycleView) home.findViewById(R.id.refreshRecycleView)).getRefreshableView();
    }

    @Test
    public void cardsAppsAndBannerFromTheServer() {
        // The Recorder watches both modules the banner might dispatch to.
        Recorder target = Recorder.on("citycenter", "weather");
        open();
        assertTrue(driver.runUntil(() -> driver.topTexts().containsAll(java.util.Arrays.asList("天气", "今日天气")), 5000));
        // The first load asks for exactly one page.
        assertEquals(1, pages.size());
        android.support.v4.view.ViewPager banner = (android.support.v4.view.ViewPager) driver.top().findViewById(R.id.ato_vpg);
        // A click on the first banner page's image dispatches act index to a recorded module
        // exactly once.
        banner.getChildAt(0).findViewById(R.id.vpg_image).performClick();
        assertEquals("index", target.last().get("act"));
        assertEquals(1, target.calls.size());
    }

    @Test
    public void pullToRefreshAndLoadMore() {
        HomePageMainActivity home = open();
        PullToRefreshRecycleView ptr = (PullToRefreshRecycleView) home.findViewById(R.id.refreshRecycleView);
        // Touch events from y 100 down to 700 in 40 px steps, all with one down time, pull the
        // list past its top. The refresh this triggers asks the server a second time.
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 700; y += 40) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
        driver.runUntil(() -> pages.size() == 2, 5000);
        assertEquals(2, pages.size());
        // A one-second run lets the refresh settle before the load-more scroll.
        driver.run(1000);

        RecyclerView list = list(home);
        int rows = list.getAdapter().getItemCount();
        // Scrolling far past the end reaches the last row, which asks for the next page as the
        // third request.
        list.scrollBy(0, 100000);
        driver.runUntil(() -> list.getAdapter().getItemCount() > rows, 5000);
        assertEquals(3, pages.size());
        assertTrue(list.getAdapter().getItemCount() > rows);
    }

    @Test
    public void moreCardFirstExpandsThenOpensTheNewsList() {
        Recorder news = Recorder.on("news");
        HomePageMainActivity home = open();
        RecyclerView list = list(home);
        int rows = list.getAdapter().getItemCount();
        // The first tap on the more image expands the card in place and adds rows. The more text
        // then dispatches act index to news.
        row(list, R.id.more_img).performClick();
        driver.run(100);
        assertTrue(list.getAdapter().getItemCount() > rows);
        row(list, R.id.more_text).performClick();
        assertEquals("index", news.last().get("act"));
    }

    /** Scrolls until a row shows the view id, and returns that row. */
    private View row(RecyclerView list, int id) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // A short run lets layout bind the rows at the scrolled-to position.
            driver.run(20);
            for (int c = 0; c < list.getChildCount(); c++) {
                View v = list.getChildAt(c).findViewById(id);
                if (v != null && v.isShown()) return list.getChildAt(c);
            }
        }
        return null;
    }

    @Test
    public void loadMoreEndsOnAnEmptyPageAndTheFirstPageShowsWhenTheServerFails() {
        RecyclerView list = list(open());
        // a later page that fails leaves the cards and is asked again by the next scroll
        failNext.set(true);
        list.scrollBy(0, 100000);
        driver.runUntil(() -> pages.size() == 2, 5000);
        driver.run(500);
        // Scrolling up and back down checks the list end again, so the failed page 2 is asked once
        // more, giving [1, 2, 2].
        list.scrollBy(0, -200);
        list.scrollBy(0, 100000);
        driver.runUntil(() -> pages.size() == 3, 5000);
        assertEquals("[1, 2, 2]", pages.toString());
        // each scroll to the end loads a page until one comes back empty; then none is asked for
        int asked = 0;
        // Stops once a round asks for no new page, or after 12 rounds. asked holds the count from
        // before the last round, so equality below shows that round asked nothing.
        for (int i = 0; i < 12 && asked != pages.size(); i++) {
            asked = pages.size();
            list.scrollBy(0, -200);
            list.scrollBy(0, 100000);
            driver.run(500);
        }
        assertEquals(asked, pages.size());
        driver.top().finish();
        // Every request now fails, yet a fresh screen must still reach loaded.
        server.route("GET", "v4/kapians/home", r -> {
            throw new StubServer.ApiError(500, "服务器开小差了");
        });
        HomePageMainActivity again = driver.start(HomePageMainActivity.class);
        driver.runUntil(() -> loaded(again), 8000);
        assertTrue(loaded(again));
    }
}
