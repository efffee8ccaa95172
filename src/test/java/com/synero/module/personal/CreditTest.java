/*
 * Covers user 1's credit screens: the credit home and its log, credit events reported through the
 * dispatcher, the mall's exchange flow with its point check, the tasks tab, and the order detail
 * of a shake prize. The helpers wait for a screen and text on the top activity, tap title texts
 * that have no id by searching the view tree, start screens with one extra, and confirm the latest
 * dialog. Tests check both what the screens show and the points the server stores, so a flow must
 * finish before its credit is read.
 */
package com.synero.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.mainapp.mainPage.TestActivity;
import com.synero.module.personal.activity.PersonalCreditLogsActivity;
import com.synero.module.personal.activity.PersonalCreditMallGoodsDetailActivity;
import com.synero.module.personal.activity.PersonalCreditMallOrderActivity;
import com.synero.module.personal.activity.PersonalCreditMallOrderDetailActivity;
import com.synero.module.personal.activity.PersonalCreditMallYYLGoodsDetailActivity;
import com.synero.module.personal.activity.PersonalCreditMallYYLOrderDetailActivity;
import com.synero.module.personal.activity.PersonalMyCreditActivity;
import com.synero.module.personal.activity.PersonalMyScoreActivity;
import com.synero.module.personal.activity.PersonalMyScoreLogsActivity;
import com.synero.module.personal.fragment.PersonalScoreLogsFragment;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.start.AppDriver;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** Jobs 59-63 and 67 (native://user/?act=creditsevents): credits home, tasks, mall, exchange, exchange orders, shake prizes, credit events. */
@Config(qualifiers = "h2000dp")
public class CreditTest extends PersonalAppTest {

    private boolean shows(Class<? extends Activity> screen, String text) {
        // True once the given screen is on top and shows the text, waiting up to five seconds.
        return driver.runUntil(() -> screen.isInstance(driver.top()) && driver.topTexts().contains(text), 5000);
    }

    /** Taps the visible text view showing text (title buttons have no id). */
    private static boolean tapText(View v, String text) {
        // Searches depth first and returns performClick's result, so a matching text with no click
        // listener does not stop the search of the remaining siblings.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tapText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Starts a screen with one extra, as the app's intents do. */
    private void open(Class<? extends Activity> screen, String key, String value) {
        // NEW_TASK is needed because the screen is started from the application context rather
        // than from an activity.
        driver.app().startActivity(new Intent(driver.app(), screen).putExtra(key, value).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        driver.follow();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Reports a credit event as the app's screens do and returns what the server granted. */
    private HashMap<?, ?> event(String code) {
        List<Object> back = new ArrayList<>();
        // Sends the event from whatever screen is on top, with fixed app_id and obj_id, and the
        // answer arrives later through the callback.
        Dispatcher.dispatch("native://user/?act=creditsevents&app_id=21400&event_code=" + code + "&obj_id=1", driver.top(),
                (p, c) -> back.add(p.get("response")));
        assertTrue(driver.runUntil(() -> !back.isEmpty(), 5000));
        // The answer is a map whose "score" holds the points granted, compared as a double.
        return (HashMap<?, ?>) back.get(0);
    }

    @Test
    public void creditHomeShowsRulesAndOpensTheLog() {
        signIn("1");
        driver.start(PersonalMyCreditActivity.class);
        assertTrue(shows(PersonalMyCreditActivity.class, "每日登录"));
        // Waits for the starting 320 points, which the sums in the other tests begin from.
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("320"), 5000));
        assertTrue(tapText(driver.top().getWindow().getDecorView(), "明细"));
        assertTrue(shows(PersonalCreditLogsActivity.class, "邀请好友"));
    }

    @Test
    public void eventsGrantPointsUpToTheDailyLimitAndTheLogPagesByMonth() {
        signIn("1");
        driver.start(TestActivity.class);
        // Five invitations of 20 each reach the daily limit of 100, so the sixth grants 0.
        for (int i = 0; i < 5; i++) assertEquals(20.0, event("inviteFriend").get("score"));
        assertEquals(0.0, event("inviteFriend").get("score"));
        for (int i = 0; i < 5; i++) event("shareNews");
        assertEquals(5.0, event("dailyLogin").get("score"));
        // 435 is the starting 320, plus 100 for the invitations and 5 for the login, which leaves
        // 10 for the five shares.
        assertEquals(435, server.users.get("1").get("credit").getAsInt());

        driver.start(PersonalMyScoreLogsActivity.class);
        assertTrue(shows(PersonalMyScoreLogsActivity.class, "本月"));
        PersonalScoreLogsFragment all = (PersonalScoreLogsFragment) ((PersonalMyScoreLogsActivity) driver.top()).getSupportFragmentManager().getFragments().get(0);
        // Loads the next page of the all-events log, which brings in the earlier month.
        all.viewLoadMore();
        assertTrue(driver.runUntil(() -> AppDriver.texts(all.getView()).contains("11月"), 5000));
        // Each month heading appears once, so the second page does not repeat a heading the first
        // page already showed.
        assertEquals(1, Collections.frequency(AppDriver.texts(all.getView()), "本月"));
        assertEquals(1, Collections.frequency(AppDriver.texts(all.getView()), "11月"));
    }

    @Test
    public void exchangeTakesPointsAndRefusesWhenTooFew() {
        signIn("1");
        PersonalMyScoreActivity mall = driver.start(PersonalMyScoreActivity.class);
        assertTrue(shows(PersonalMyScoreActivity.class, "城市纪念徽章"));
        GridView grid = mall.findViewById(R.id.ptr_view_1);
        // Opens the first grid item; reopening goods_id 1 later shows its stock lowered, so this
        // is that goods.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(shows(PersonalCreditMallGoodsDetailActivity.class, "库存20"));
        tap(driver.top(), R.id.btn_exchange);
        View pop = shadowOf(driver.app()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.iv_pop_1_3).performClick();
        // After the tap on iv_pop_1_3 the popup shows 200 points to pay, the amount the exchange
        // takes: 320 - 200 leaves 120.
        assertEquals("200", ((TextView) pop.findViewById(R.id.tv_pop_22)).getText().toString());
        // Submits; the first confirm agrees to the exchange, and the server's answer comes as a
        // second dialog whose positive button reads "查看订单".
        pop.findViewById(R.id.tv_pop_32).performClick();
        confirm();
        assertTrue(driver.runUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog() instanceof AlertDialog && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString().equals("查看订单"), 5000));
        assertEquals(120, server.users.get("1").get("credit").getAsInt());
        // Confirming that second dialog opens the new exchange order.
        confirm();
        assertTrue(shows(PersonalCreditMallOrderDetailActivity.class, "城市纪念徽章"));

        open(PersonalCreditMallGoodsDetailActivity.class, "goods_id", "1");
        // The stock fell from 20 to 18 with the first exchange.
        assertTrue(shows(PersonalCreditMallGoodsDetailActivity.class, "库存18"));
        tap(driver.top(), R.id.btn_exchange);
        pop = shadowOf(driver.app()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.iv_pop_1_3).performClick();
        pop.findViewById(R.id.tv_pop_32).performClick();
        confirm();
        // The same choice needs 200 points but only 120 are left, so the server refuses and the
        // credit stays unchanged.
        assertTrue(toastShows("积分不足"));
        assertEquals(120, server.users.get("1").get("credit").getAsInt());

        driver.start(PersonalCreditMallOrderActivity.class);
        // The exchange order list shows the 200 points spent as -200.
        assertTrue(shows(PersonalCreditMallOrderActivity.class, "-200"));
    }

    @Test
    public void mallShowsAloneThenTheTasksTabListsTheTasks() {
        signIn("1");
        PersonalMyScoreActivity score = driver.start(PersonalMyScoreActivity.class);
        assertTrue(shows(PersonalMyScoreActivity.class, "城市纪念徽章"));
        RecyclerView tasks = ((PullToRefreshRecycleView) score.findViewById(R.id.ptr_view_2)).getRefreshableView();
        // The tasks list is already loaded while the mall tab shows, yet its heading stays hidden
        // until the tasks tab is chosen.
        assertTrue(driver.runUntil(() -> tasks.getAdapter().getItemCount() > 0, 5000));
        assertFalse(driver.topTexts().contains("新手任务"));
        assertTrue(tapText(score.getWindow().getDecorView(), "兑换记录"));
        assertTrue(driver.runUntil(() -> driver.top() instanceof PersonalCreditMallOrderActivity, 5000));
        // Closes the order list so that the points screen is on top again for the tab tap.
        driver.top().finish();
        tap(score, R.id.btn_2);
        assertTrue(shows(PersonalMyScoreActivity.class, "新手任务"));
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("每次20积分，每天最多100积分"), 5000));
        // the login card's holder, recycled for the invite card, shows the invite card's lines
        RecyclerView.ViewHolder card = tasks.findViewHolderForAdapterPosition(1);
        tasks.getAdapter().bindViewHolder(card, 3);
        RecyclerView lines = ((PullToRefreshRecycleView) card.itemView.findViewById(R.id.ptr_view)).getRefreshableView();
        assertEquals("每次20积分，每天最多100积分", ((LoadMoreRecycleAdapter<?>) lines.getAdapter()).get(0));
    }

    @Test
    public void shakePrizeOrderOpensThePrize() {
        signIn("1");
        open(PersonalCreditMallYYLOrderDetailActivity.class, "order_id", "70");
        // The order with order_id 70 shows its code, and its goods row leads to the prize's detail
        // screen.
        assertTrue(shows(PersonalCreditMallYYLOrderDetailActivity.class, "YYL-7070"));
        tap(driver.top(), R.id.ll_goods);
        assertTrue(shows(PersonalCreditMallYYLGoodsDetailActivity.class, "每人限中一次"));
    }
}
